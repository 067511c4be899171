/*
 * Reads the Bluetooth socket's input one byte at a time on its own thread and passes each byte to
 * the protocol of the side that created it, server or client, while write sends raw bytes out.
 * Exactly one of servidor and cliente is set, depending on the constructor used.
 */
package oob.barcos.bluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import oob.barcos.BattleShip;

public class Escuchador extends Thread {
	private ServidorBluetooth servidor;
	private ClienteBluetooth cliente;
	private InputStream mmInStream;
	private OutputStream mmOutStream;
	
	public Escuchador(){}
	
	public Escuchador(BluetoothSocket s,ServidorBluetooth servidor){
		this.servidor = servidor;
		this.cliente = null;
		try {
			this.mmInStream = s.getInputStream();
			this.mmOutStream = s.getOutputStream();
		} catch (IOException e) {
			BattleShip.getGestor().toast("[Error]: inicializando el Escuchador del lado del Servidor");
		}
	}
	public Escuchador(BluetoothSocket s,ClienteBluetooth cliente){
		this.cliente = cliente;
		this.servidor = null;
		try {
			this.mmInStream = s.getInputStream();
			this.mmOutStream = s.getOutputStream();
		} catch (IOException e) {
			BattleShip.getGestor().toast("[Error]: inicializando el Escuchador del lado del Cliente");
		}
	}
	
	
	@Override
	public void run() {
		//Escuchar continuamente el bus de datos del pueto InputStream
		int b;
		while (true){
			try {
				b = mmInStream.read();
				// read returns -1 at end of stream, which ends the loop and so the thread.
				if(b==-1){
					break;
				}
				// A null cliente marks the server-side constructor, so the byte goes to the
				// server's protocol.
				if(cliente==null){
					servidor.getProtocolo().addDato(b);
				}else{
					cliente.getProtocolo().addDato(b);
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			
		}
	}
	
	public void write(byte[] mensaje){
		try {
			mmOutStream.write(mensaje);
		} catch (IOException e) {
			BattleShip.getGestor().toast("[Error]: al mandar la información en Escuchador");
		}
	}
	
}
