package oob.barcos.bluetooth;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import oob.barcos.BattleShip;
import oob.barcos.utils.Musica;

/**
 * Every frame ends with 0x09. The length tells frames apart: 1 byte ends the game, 2 bytes are
 * ready {0x01,0x09} or exit {0x05,0x09}, 4 bytes are {code,row,column,0x09}, and 6 bytes are a
 * sunk ship {0x05,row,column,ID,inicio,0x09}.
 */
public class ProtocoloBluetooth{
	
	private ArrayList<Integer> datos;
	private ClienteBluetooth cliente;
	private OutputStream mmOutStreamCliente;
	private ServidorBluetooth servidor;
	private OutputStream mmOutStreamServidor;
	/**
	 * Set once the peer's ready frame has arrived.
	 */
	private boolean contrario;
	//longitud del mensaje más largo del protocolo (barco hundido), incluido el 0x09 final
	private static final int LONGITUD_MAXIMA = 6;
	
	ProtocoloBluetooth(){}
	
	ProtocoloBluetooth(OutputStream mmOutStreamServidor,ServidorBluetooth servidor){
		this.mmOutStreamServidor = mmOutStreamServidor;
		this.servidor = servidor;
		this.datos = new ArrayList<Integer>();
		this.contrario = false;
	}
	
	ProtocoloBluetooth(OutputStream mmOutStreamCliente, ClienteBluetooth cliente){
		this.mmOutStreamCliente = mmOutStreamCliente;
		this.cliente = cliente;
		this.datos = new ArrayList<Integer>();
		this.contrario = false;
	}
	
	public void enviarReady(){
		byte[] mensaje = {0x01,0x09};
		try {
			if(cliente==null){
				mmOutStreamServidor.write(mensaje);
				// The peer's OK already came, so this side is the second one ready and starts the
				// game itself.
				if(contrario)
					servidor.getPartida().recibirOK();
			}
			else{
				mmOutStreamCliente.write(mensaje);
				if(contrario)
					cliente.getPartida().recibirOK();
			}
		} catch (IOException e) {
			BattleShip.getGestor().toast("[Error]: No se ha podido conectar con el otro extremo correctamente, inténtelo de nuevo");
			e.printStackTrace();
		}
	}
	
	public void recibirOK(){
		contrario = true;
		if(cliente==null){
			// Forwarded only while the local phase is 2; otherwise enviarReady forwards it later,
			// because contrario is now set.
			if(servidor.getPartida().getFaseJuego()==2)
				servidor.getPartida().recibirOK();
		}
		else{
			if(cliente.getPartida().getFaseJuego()==2)
				cliente.getPartida().recibirOK();
		}
	}
	
	public void enviarTirada(int fila,int columna){
		Musica.play("cannon", false, Musica.volumenAlto);
		// Each value keeps only its low 8 bits, and the receiver reads bytes as 0 to 255, so only
		// that range arrives unchanged; -1 would arrive as 255.
		byte[] mensaje = {0x02,(byte)fila,(byte)columna,0x09};
		try {
			if(cliente==null){
				mmOutStreamServidor.write(mensaje);
			}
			else{
				mmOutStreamCliente.write(mensaje);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Método que se ejecuta en el Dispositivo contrario, al dictaminar en el método dictaminarMensaje que el código
	 * de cabecera es 0x02 (para indicar un disparo por parte del jugador/servidor).
	 */
	public void recibirFilaColumna(){
		Musica.play("cannon", false, Musica.volumenAlto);
		int fila=datos.get(1);
		int columna=datos.get(2);
		if(cliente==null)
			servidor.comprobarFilaColumna(fila, columna);
		else
			cliente.comprobarFilaColumna(fila, columna);
	}
	
	public void addDato(int b){
		// The terminator is checked before the length cap so that a full 6-byte sunk frame is
		// dispatched, not dropped. No payload byte may equal 0x09, or the frame is dispatched
		// early at the wrong length.
		datos.add(b);
		if(b==0x09)
			dictaminarMensaje();
		else if(datos.size()>=LONGITUD_MAXIMA)
			vaciarDatos();
	}
	
	public void vaciarDatos(){
		datos.clear();
	}
	
	public void dictaminarMensaje(){
		// 0x05 means exit at length 2 but sunk at length 6, so the length decides first. Lengths 3
		// and 5 and unknown codes are only cleared.
		switch(datos.size()){
		case 1:
			finalizarPartida();
			break;
		case 2:
			if(datos.get(0)==5){
			 //partida interrumpida por el jugador, no se continúa más con la partida
				interrumpirPartida();
			}else{
			//se ha recibido un OK
				recibirOK();
			}
			break;
		case 4:
			//se compruma qué tipo de información se ha recibido
			switch(datos.get(0)){
			case 3: //no se ha tocado agua
				pintarAgua();
				break;
			case 4: //se ha tocado por encima y fila/columna correspondiente
				pintarTocado();
				break;
			case 2: //disparo del jugador
				recibirFilaColumna();
				break;
			}
			
			break;
		case 6:
			pintarBarcoHundido();
			break;
			
		}
		
		// Always cleared, so each frame is handled once; the handlers read datos and must finish
		// before this.
		vaciarDatos();
	}
	
	//le pasamos la fila y la columna de la tirada
	//y las mandamos en un array de bytes
	public void mandarAgua(int fila,int columna){
		Musica.play("shipDragEnd", false, Musica.volumenAlto);
		byte[] mensaje = {0x03,(byte)fila,(byte)columna,0x09};
		try {
			if(cliente==null){
				mmOutStreamServidor.write(mensaje);
			}
			else{
				mmOutStreamCliente.write(mensaje);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void pintarAgua(){
		Musica.play("shipDragEnd", false, Musica.volumenAlto);
		if(cliente==null){
			servidor.getPartida().getTableroRival().pintarAgua(datos.get(1), datos.get(2));
			servidor.getPartida().fasesPartida(9);
		}
		else{
			cliente.getPartida().getTableroRival().pintarAgua(datos.get(1), datos.get(2));
			cliente.getPartida().fasesPartida(9);
		}
	}
	
	/**
	 * La relación de fila y columna se producirá cuando tocamos un barco. La información se captura en el método
	 * pintarTocado de ProtocoloBluetooth en el otro extremo.
	 * @param fila
	 * @param columna
	 */
	public void mandarTocado(int fila,int columna){
		Musica.play("tocado", false, Musica.volumenAlto);
		byte[] mensaje = {0x04,(byte)fila,(byte)columna,0x09};
		try {
			if(cliente==null){
				mmOutStreamServidor.write(mensaje);
			}
			else{
				mmOutStreamCliente.write(mensaje);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Este método se ejecuta cuando se ha recibido un disparo en un tablero y se procede a pintar la seña
	 * del tocado en el tablero, aunque todavía no se sabe si se ha hundido o no. Esta información se da por
	 * medio del método mandarHundido.
	 */
	public void pintarTocado(){
		Musica.play("tocado", false, Musica.volumenAlto);
		if(cliente==null){
			servidor.getPartida().getTableroRival().pintarTocadoSinBarco(datos.get(1), datos.get(2));
			servidor.getPartida().fasesPartida(9);
		}
		else{
			cliente.getPartida().getTableroRival().pintarTocadoSinBarco(datos.get(1), datos.get(2));
			cliente.getPartida().fasesPartida(9);
		}
	}
	
	public void mandarHundido(int fila,int columna, int ID, int inicio){
		Musica.play("hundido", false, Musica.volumenAlto);
		byte[] mensaje = {0x05,(byte)fila,(byte)columna, (byte)ID, (byte)inicio,0x09};
		try {
			if(cliente==null){
				mmOutStreamServidor.write(mensaje);
			}
			else{
				mmOutStreamCliente.write(mensaje);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void mandarPartidaFinalizada(){
		byte[] mensaje = {0x09};
		try {
			if(cliente==null){
				mmOutStreamServidor.write(mensaje);
			}
			else{
				mmOutStreamCliente.write(mensaje);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Método que se encarga de sobreescribir el barco tocado (marcado con el tablero rojo), y escribir por encima un barco hundido.
	 */
	public void pintarBarcoHundido(){
		Musica.play("hundido", false, Musica.volumenAlto);
		if(cliente==null){
			//quitar el tablero rojo y poner el barco hundido
			if(datos.get(4)==1){
				servidor.getPartida().getTableroRival().addBarco(datos.get(1), datos.get(2), datos.get(3), true, false);
			}else{
				servidor.getPartida().getTableroRival().addBarco(datos.get(1), datos.get(2), datos.get(3), false, false);
			}
			servidor.getPartida().getTableroRival().quitarBarcoBluetooth();
			servidor.getPartida().fasesPartida(9);
		}
		else{
			//quitar el tablero rojo y poner el barco hundido
			if(datos.get(4)==1){
				cliente.getPartida().getTableroRival().addBarco(datos.get(1), datos.get(2), datos.get(3), true, false);
			}else{
				cliente.getPartida().getTableroRival().addBarco(datos.get(1), datos.get(2), datos.get(3), false, false);
			}
			cliente.getPartida().getTableroRival().quitarBarcoBluetooth();
			cliente.getPartida().fasesPartida(9);
		}
	}
	
	public void finalizarPartida(){
		//información recibida en forma de byte[] con caracter 0x09
		if(cliente==null){
			servidor.getPartida().getTableroJugador().finalizarPartida();
		}
		else{
			cliente.getPartida().getTableroJugador().finalizarPartida();
		}
	}
	
	
	
	public void mandarSalida(){
		byte[] mensaje = {0x05,0x09};
		try {
			if(cliente==null){
				mmOutStreamServidor.write(mensaje);
			}
			else{
				mmOutStreamCliente.write(mensaje);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void interrumpirPartida(){
		if(cliente==null){
			servidor.getPartida().interrumpirPartida();
		}
		else{
			cliente.getPartida().interrumpirPartida();
		}
	}
}
