/*
 * Waits for one incoming RFCOMM connection under a fixed service UUID, then sets up a protocol for
 * sending and a listener thread for receiving on the accepted socket, and starts the game as
 * server. Outgoing shot results pass straight through to the protocol, and the protocol calls back
 * comprobarFilaColumna when the rival fires. run must accept a connection before the mandar
 * methods are used, since protocolo stays null until then.
 */
package oob.barcos.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import oob.barcos.BattleShip;

public class ServidorBluetooth extends Thread {
	
	private BluetoothServerSocket mmServerSocket;
	private BluetoothSocket socket;
	/**
	 * Keeps the accept loop running; false when no listening socket could be opened, and toggled
	 * by muerete and vive.
	 */
	private boolean activo;
	private PartidaBluetooth p;
	private UUID uuid;
	private InputStream mmInStream;
	private OutputStream mmOutStream;
	private ProtocoloBluetooth protocolo;
	private Escuchador escuchador;
	
	ServidorBluetooth(){
		activo = false;
	}
	
	ServidorBluetooth(PartidaBluetooth p,BluetoothAdapter adapter){
		activo = false;
		this.p = p;
		BluetoothServerSocket tmp = null;
		// The client connects with the same UUID string, so both sides must keep it identical.
		uuid = UUID.fromString("ee8dd401-9f7c-4629-899f-04ebdedf1c60");
		try {
			tmp = adapter.listenUsingRfcommWithServiceRecord("Barquitos", uuid);
		} catch (IOException e) {
			e.printStackTrace();
			BattleShip.getGestor().toast("[Error]: Conexión Bluetooth no establecida correctamente!");
		}
		
		mmServerSocket = tmp;
		// With no listening socket there is nothing to accept.
		activo = tmp != null;
	}
	
	@Override
	public void run() {
		while (activo){
			try {
				// Blocks until a client connects; closing the server socket from another thread
				// makes it throw, which ends the loop through the outer catch.
				socket = mmServerSocket.accept();
				if (socket != null) {
					try {
						mmOutStream = socket.getOutputStream();
						mmInStream = socket.getInputStream();
						// The protocol is created before the listener starts because the listener
						// hands every received byte to getProtocolo().
						protocolo = new ProtocoloBluetooth(mmOutStream,this);
						escuchador = new Escuchador(socket,this);
						escuchador.start();
						
						p.iniciarPartidaServidor();
						// Once one client is accepted the listening socket is closed, so no second
						// client can join.
						cerrarServerSocket();
					} catch (IOException e) {
						e.printStackTrace();
						BattleShip.getGestor().toast("[Error]: No se ha podido establecer conexión, vuelve a intentarlo!");
					} 
					// The loop is left after the first accepted socket even when stream setup
					// failed.
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
				BattleShip.getGestor().toast("[Error]: No se ha podido establecer conexión, vuelve a intentarlo!");
				break;
			}
		}
	}
	
	public void cerrarServerSocket(){
		try {
			mmServerSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
			BattleShip.getGestor().toast("[Error] Cerrando la conexión del servidor");
		}
	}
	
	public void comprobarFilaColumna(int fila, int columna) {
		p.comprobarFilaColumna(fila, columna);
	}
	
	/**
	 * Requires an accepted connection, because protocolo is null before run has accepted one.
	 */
	public void mandarAgua(int fila,int columna){
		protocolo.mandarAgua(fila, columna);
	}

	public void mandarTocado(int fila,int columna){
		protocolo.mandarTocado(fila, columna);
	}
	
	public void mandarHundido(int fila,int columna, int ID, int inicio){		
		protocolo.mandarHundido(fila, columna, ID, inicio);
	}
	
	/**
	 * Clearing activo only stops the loop between accept calls; a blocked accept keeps waiting.
	 */
	public void muerete(){
		activo = false;
	}
	
	public void vive(){
		activo = true;
	}
	
	public void detenerEscuchador(){
		// The listener exists only after a connection was accepted.
		if (escuchador != null && escuchador.isAlive())
			escuchador.interrupt();
	}
	
	public void cerrarSocket(){
		try {
			//cerrar todos los recursos
			// The socket and streams exist only after a connection was accepted, hence the null
			// checks.
			if(socket!=null){
				socket.close();
			}
			if(mmInStream!=null){
				mmInStream.close();
			}
			if(mmOutStream!=null){
				mmOutStream.close();
			}
		} catch (IOException e) {
			BattleShip.getGestor().toast("[Error] Cerrando la conexión del servidor (socket)");
		}
	}
	
	/*----------------------------------------------------------------------------------
	 *	Methods GETTERS/SETTERS					     									*
	 *----------------------------------------------------------------------------------*/

	public ProtocoloBluetooth getProtocolo() {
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
