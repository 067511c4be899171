package oob.barcos.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import oob.barcos.BattleShip;

public class ClienteBluetooth extends Thread {
	
	private BluetoothSocket mmSocket;
	/**
	 * Must equal the UUID the server listens on in ServidorBluetooth, or connect finds no matching
	 * service record.
	 */
	private final String uuidString = "ee8dd401-9f7c-4629-899f-04ebdedf1c60";
	private UUID uuid;
	private PartidaBluetooth p;
	private InputStream mmInStream;
	private OutputStream mmOutStream;
	private ProtocoloBluetooth protocolo;
	private Escuchador escuchador;
	
	public ClienteBluetooth(BluetoothDevice device,PartidaBluetooth p) {
		this.p = p;
		uuid = UUID.fromString(uuidString);
		BluetoothSocket tmp = null;
		try {
			tmp = device.createRfcommSocketToServiceRecord(uuid);
		} catch (IOException e1) {
			BattleShip.getGestor().toast("[Error] al conectar con el dispositivo");
		}
		mmSocket = tmp;
	}
	
	public ClienteBluetooth(){}

	/**
	 * Blocks in connect until the server accepts or the attempt fails; failures are reported by
	 * toast and the thread ends.
	 */
	public void run(){
		// The constructor has already reported a socket that could not be created.
		if(mmSocket == null)
			return;
		try {
			mmSocket.connect();
			try {
				mmInStream = mmSocket.getInputStream();
				mmOutStream = mmSocket.getOutputStream();
				
				// The protocol must exist before the listener starts, because Escuchador hands
				// every received byte to getProtocolo().addDato.
				protocolo = new ProtocoloBluetooth(mmOutStream,this);
				escuchador = new Escuchador(mmSocket, this);
				escuchador.start();
				// The game is started only after the listener is running, so the server's messages
				// are already being read.
				p.iniciarPartidaCliente();
				
			} catch (IOException e) {
				e.printStackTrace();
				BattleShip.getGestor().toast("[Error] No se ha podido establecer la conexión. Reinicie la aplicación y/o el módulo Bluetooth");
				cerrarSocket();
			}
		} catch (IOException e) {
			BattleShip.getGestor().toast("[Error] No se ha podido establecer la conexión. Reinicie la aplicación y/o el módulo Bluetooth");
			e.printStackTrace();
			cerrarSocket();
		}
		
	
	
	}
	
	/**
	 * Comprobar fila y columna tocada (par de números enviados por el enemigo cuando realizó una tirada contra nuestro tablero). El comprobador es
	 * el mismo para el Servidor y el Cliente (ServidorBluetooth.java y ClienteBluetooth.java).
	 * @param fila
	 * @param columna
	 * @see ServidorBluetooth#comprobarFilaColumna(int, int)
	 */
	public void comprobarFilaColumna(int fila, int columna) {
		p.comprobarFilaColumna(fila, columna);
	}
	
	/**
	 * Encapsular parámetros en un mensaje con códigos específicos para indicar que no se ha tocado un barco en el tablero, y mandarlo en la tirada al Server.
	 * @param fila Fila de la tirada
	 * @param columna Columna de la tirada
	 */
	public void mandarAgua(int fila, int columna) {
		protocolo.mandarAgua(fila, columna);
	}
	
	/**
	 * Encapsular parámetros en un mensaje con códigos específicos para indicar que se ha tocado un barco en el tablero, y mandarlo en la tirada al Server.
	 * @param fila Fila de la tirada
	 * @param columna Columna de la tirada
	 */
	public void mandarTocado(int fila, int columna) {
		protocolo.mandarTocado(fila, columna);
	}
	
	/**
	 * Encapsular parámetros en un mensaje con códigos específicos para indicar que se ha tocado y hundido un barco en el tablero, y mandarlo en la tirada al Server.
	 * @see ProtocoloBluetooth#mandarHundido(int, int, int, int)
	 */
	public void mandarHundido(int fila, int columna, int ID, int inicio) {		
		protocolo.mandarHundido(fila, columna, ID, inicio);
	}
	
	/**
	 * Detener el Thread Escuchador que se ha creado, encargado de escuchar continuamente al bus de datos entrándo y saliendo del Bluetooth.
	 * @see #cerrarSocket()
	 */
	public void detenerEscuchador(){
		// Valid only after run has created the listener; before that escuchador is null.
		if(escuchador.isAlive())
			escuchador.interrupt();
	}
	
	/**
	 * Cerrar todos los recursos (flujos de entrada y salida de datos), así como el propio Socket.
	 */
	
	public void cerrarSocket(){
		try {
			
			//cerrar todos los recursos
			mmSocket.close();
			// The streams are set only once connect has succeeded, hence the null checks; the
			// socket itself is closed first.
			if(mmInStream!=null)
				mmInStream.close();
			if(mmOutStream!=null)
				mmOutStream.close();
		} catch (IOException e) {
			BattleShip.getGestor().toast("[Error] Cerrando la conexión del servidor (socket)");
		}
	}

	/*----------------------------------------------------------------------------------
	 *	Methods GETTERS/SETTERS					     									*
	 *----------------------------------------------------------------------------------*/
	
	public ProtocoloBluetooth getProtocolo() {
		// Holds null until run has connected; the send methods above depend on it.
		try{
			return protocolo;
		}catch(Exception e){
			return new ProtocoloBluetooth();
		}
	}

	public void setProtocolo(ProtocoloBluetooth protocolo) {
		this.protocolo = protocolo;
	}

	public PartidaBluetooth getPartida() {
		return p;
	}

	public void setPartida(PartidaBluetooth p) {
		this.p = p;
	}
}
