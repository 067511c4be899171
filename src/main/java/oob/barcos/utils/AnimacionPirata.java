/*
 * Shows a pirate speaking in a dialog box over an AndEngine scene, revealing the text one
 * character at a time with a babble or laughter sound. Each pintarPirata variant fills the shared
 * mensajes queue, builds a touchable animated backdrop and calls addMessages or addMessage to show
 * the first page. Later touches on the backdrop either fast-forward the page being typed or show
 * the next page. When the queue is empty, a touch clears everything with limpiarPantalla and may
 * run a named callback on a PirataEvent through ejecutarFuncionFinAnimacion. All state is static,
 * so only one dialog is active at a time, and starting another replaces the shared fields.
 */
package oob.barcos.utils;

import java.util.ArrayList;

import oob.barcos.BattleShip;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;

public final class AnimacionPirata {

	/**
	 * The animated backdrop; limpiarPantalla detaches whichever sprite this holds when the dialog
	 * closes.
	 */
	private static AnimatedSprite fondo;
	/**
	 * Lines not yet shown; pages are taken from the front, so the queue empties as the dialog
	 * advances.
	 */
	private static ArrayList<String> mensajes;
	/**
	 * Set by addMessages when the page it takes is the last one; only then does the typing thread
	 * show the yes/no buttons.
	 */
	private static boolean finMensajes;
	/**
	 * True from when a page starts until its typing thread has finished and the update thread has
	 * stopped the animation; while it is true, a touch on the backdrop fast-forwards instead of
	 * advancing.
	 */
	private static boolean pintandoMensaje;
	/**
	 * Delay in milliseconds before each character. A touch sets it to 0, and because the typing
	 * loop reads it on every character, the rest of the page appears at once. An advancing touch
	 * and limpiarPantalla put it back to timeCharacterNormal.
	 */
	private static int timeCharacter = 100;
	private static int timeCharacterNormal = timeCharacter;
	/**
	 * Texts of the page on screen, kept so that limpiarMensajes and limpiarPantalla can detach
	 * them.
	 */
	private static ArrayList<ChangeableText> textosDialogo;
	/**
	 * Confirmation buttons: only pintarPirataConfirmacion sets them, and limpiarPantalla sets them
	 * back to null. The reveal code checks for null before showing them.
	 */
	private static Sprite yesButton;
	private static Sprite noButton;

	/**
	 * Maximum number of characters for the line in each of the seven slots, indexed like
	 * sizeLineas and like the third value of each position row.
	 */
	private static int[] caracteresLineas = {18,25,27,27,27,25,18};
	/**
	 * Width in pixels of each slot, used to center a line: x becomes x + (slotWidth - textWidth) /
	 * 2.
	 */
	private static int[] sizeLineas = {140,195,220,220,220,195,140};
	
	/**
	 * Each row is {x, y, slot}. The seven-line layout uses slots 0 to 6, from y 85 to y 205 in
	 * 20-pixel steps. Shorter pages use the rows nearer the middle, so a single line sits in slot
	 * 3 at y 145.
	 */
	private static int[][] posicionesLineas7 = { { 55, 85, 0 },
		{ 40, 105,1 }, 
		{ 22, 125, 2}, 
		{ 22, 145, 3 },
		{ 22, 165, 4 }, 
		{ 35, 185, 5 },
		{ 60, 205, 6 } }; // 7
	private static int[][] posicionesLineas6 = { { 55, 85, 0 },
		{ 40, 105,1 }, 
		{ 22, 125, 2}, 
		{ 22, 145, 3 },
		{ 22, 165, 4 }, 
		{ 35, 185, 5 }};
		 // 6
	private static int[][] posicionesLineas5 = {{ 40, 105,1 }, 
		{ 22, 125, 2}, 
		{ 22, 145, 3 },
		{ 22, 165, 4 }, 
		{ 35, 185, 5 }}; // 5
	private static int[][] posicionesLineas4 = {{ 40, 105,1},
		{ 22, 125, 2}, 
		{ 22, 145, 3 },
		{ 22, 165, 4 }}; // 4
	private static int[][] posicionesLineas3 = {{ 22, 125, 2}, 
		{ 22, 145, 3 },
		{ 22, 165, 4 }}; // 3
	private static int[][] posicionesLineas2 = {{ 22, 125, 2}, 
		{ 22, 145, 3 }}; // 2
	private static int[][] posicionesLineas1 = {{ 22, 145, 3 }}; // 1
	
	/**
	 * Eleven frames of 55 ms each, matching the frame range 0 to 10 passed to animate. The last
	 * animate argument loops the animation until stopAnimation(0) leaves it on frame 0.
	 */
	private static long[] frameDurations = new long[] {55,55,55,55,55,55,55,55,55,55,55};

	//No implementar
	private AnimacionPirata() {

	}
	
	/**
	 * Shows mensaje wrapped into lines by convertMessage, in pages of up to seven lines; after the
	 * last page, a touch removes the dialog and runs no callback.
	 */
	public static void pintarPirata(final Scene escena, String mensaje) {
		// With front-to-back traversal, touch areas registered after the full-screen backdrop,
		// such as the confirmation buttons, get the touch first; every handler returns true, so
		// the touch goes no further.
		escena.setOnAreaTouchTraversalFrontToBack();
		
		textosDialogo = new ArrayList<ChangeableText>();
		mensajes = convertMessage(mensaje);
		fondo = new AnimatedSprite(0,0,BattleShip.getGestor().dialogoPirata){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					// A touch while a page is typing only speeds it up; the page stays until a
					// later touch.
					if(pintandoMensaje)
						timeCharacter=0;
					else
					{
						timeCharacter = timeCharacterNormal;
						if(mensajes.isEmpty()){	
							limpiarPantalla(escena);
						}
						else
						{
							// Restarts the mouth animation, which the typing thread left stopped
							// on frame 0.
							fondo.animate(frameDurations,0,10,true);
							addMessages(escena, fondo);
						}
					}
				}
				return true;
			}
		};
		escena.registerTouchArea(fondo);
		escena.attachChild(fondo);
		fondo.animate(frameDurations,0,10,true);
		addMessages(escena, fondo);
	}
	
	/**
	 * Same as the first variant, but when the queue is empty a touch also runs the callback named
	 * by function, with no parameters, after limpiarPantalla has queued the removal.
	 */
	public static void pintarPirata(final Scene escena,String mensaje, final PirataEvent event, final String function)
	{
		escena.setOnAreaTouchTraversalFrontToBack();
		
		textosDialogo = new ArrayList<ChangeableText>();
		mensajes = convertMessage(mensaje);
		fondo = new AnimatedSprite(0,0,BattleShip.getGestor().dialogoPirata){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					if(pintandoMensaje)
						timeCharacter=0;
					else
					{
						timeCharacter = timeCharacterNormal;
						if(mensajes.isEmpty()){	
							limpiarPantalla(escena);
							ejecutarFuncionFinAnimacion(event, function,null);
						}
						else
						{
							fondo.animate(frameDurations,0,10,true);
							addMessages(escena, fondo);
						}
					}
				}
				return true;
			}
		};
		escena.registerTouchArea(fondo);
		escena.attachChild(fondo);
		fondo.animate(frameDurations,0,10,true);
		addMessages(escena, fondo);
	}
	/**
	 * Shows the message and then the yes/no buttons. The dialog closes only through a button, and
	 * each button runs its own callback name with its own parameters when that name isn't null.
	 */
	public static void pintarPirataConfirmacion(final Scene escena,String mensaje, 
			final PirataEvent event, final String functionYes, final String[] paramYes, final String functionNo, final String[] paramNo)
	{
		escena.setOnAreaTouchTraversalFrontToBack();
		
		yesButton = new Sprite(60,200,BattleShip.getGestor().yesButtonAnimacionPirata){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					// Restores the size set on press before the sprite is detached.
					setScale(1);
					limpiarPantalla(escena);
					if(functionYes != null)
						ejecutarFuncionFinAnimacion(event, functionYes, paramYes);
				}
				// While pressed, the button grows by 15% and plays the press sound.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					setScale(1.15f);
					Musica.play("buttonPress",false,Musica.volumenAlto);
				}
				return true;
			}
		};
		noButton = new Sprite(150,200,BattleShip.getGestor().noButtonAnimacionPirata){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					setScale(1);
					limpiarPantalla(escena);
					if(functionNo != null)
						ejecutarFuncionFinAnimacion(event, functionNo, paramNo);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					setScale(1.15f);
					Musica.play("buttonPress",false,Musica.volumenAlto);
				}
				return true;
			}
		};
		textosDialogo = new ArrayList<ChangeableText>();
		mensajes = convertMessage(mensaje);
		fondo = new AnimatedSprite(0,0,BattleShip.getGestor().dialogoPirata){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					if(pintandoMensaje)
						timeCharacter=0;
					else
					{
						timeCharacter = timeCharacterNormal;
						// Unlike the other variants, an empty queue does nothing here; closing is
						// left to the buttons.
						if(!mensajes.isEmpty()){	
							fondo.animate(frameDurations,0,10,true);
							addMessages(escena, fondo);
						}
					}
				}
				return true;
			}
		};
		// The buttons start hidden and without touch areas; the typing thread registers and shows
		// them once the last page is typed.
		yesButton.setVisible(false);
		escena.registerTouchArea(fondo);
		escena.attachChild(fondo);
		escena.attachChild(yesButton);
		noButton.setVisible(false);
		escena.attachChild(noButton);
		fondo.animate(frameDurations,0,10,true);
		addMessages(escena, fondo);
	}
	
	/**
	 * Takes the lines as given, without wrapping. With corto, each touch shows one line at the
	 * single-line position; otherwise the lines are paged seven at a time, as in the other
	 * variants.
	 */
	public static void pintarPirata(final Scene escena, String[] mensajes2, final boolean corto,final PirataEvent event, final String function)
	{
		escena.setOnAreaTouchTraversalFrontToBack();
		
		textosDialogo = new ArrayList<ChangeableText>();
		mensajes = new ArrayList<String>();
		for(int i=0;i<mensajes2.length;i++)
		{
			mensajes.add(mensajes2[i]);
		}
		fondo = new AnimatedSprite(0,0,BattleShip.getGestor().dialogoPirata){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					if(pintandoMensaje)
						timeCharacter=0;
					else
					{
						timeCharacter = timeCharacterNormal;
						if(mensajes.isEmpty()){	
							limpiarPantalla(escena);
							ejecutarFuncionFinAnimacion(event, function,null);
						}
						else
						{
							fondo.animate(frameDurations,0,10,true);
							if(corto)
								addMessage(escena, fondo);
							else
								addMessages(escena, fondo);
						}
					}
				}
				return true;
			}
		};
		escena.registerTouchArea(fondo);
		escena.attachChild(fondo);
		fondo.animate(frameDurations,0,10,true);
		if(corto)
			addMessage(escena, fondo);
		else
			addMessages(escena, fondo);
	}
	
	/**
	 * Takes the next page from mensajes, types it on a background thread and hands scene changes
	 * to the update thread. With more than seven lines left, the page takes the first seven; with
	 * seven or fewer, it takes them all and marks itself as the last page. So 15 lines give pages
	 * of 7, 7 and 1.
	 */
	static void addMessages(final Scene escena, final AnimatedSprite animation)
	{
		finMensajes = false;
		// Detaches the previous page's texts before the new ones are created.
		limpiarMensajes(escena);
		
		// Index n holds the layout for n + 1 lines, so the page size picks its layout.
		final ArrayList<int[][]> posicionesLineas = new ArrayList<int[][]>();
		posicionesLineas.add(posicionesLineas1);
		posicionesLineas.add(posicionesLineas2);
		posicionesLineas.add(posicionesLineas3);
		posicionesLineas.add(posicionesLineas4);
		posicionesLineas.add(posicionesLineas5);
		posicionesLineas.add(posicionesLineas6);
		posicionesLineas.add(posicionesLineas7);
		
		final ArrayList<String> mensajesFinal = new ArrayList<String>();
		
		if(mensajes.size()>7)
		{
			for(int i=0;i<7;i++)
			{
				mensajesFinal.add(mensajes.get(0));
				mensajes.remove(0);
			}
		}
		else
		{
			finMensajes = true;
			for(int i=0;i<mensajes.size();i++)
			{
				mensajesFinal.add(mensajes.get(i));
			}
			mensajes.clear();
		}
		
		// Set before the thread starts, so a touch that arrives straight away fast-forwards
		// instead of taking another page.
		pintandoMensaje = true;
		
		new Thread(new Runnable() { 
			public void run(){
				for(int i=0;i<mensajesFinal.size();i++)
				{
					// Creating the text with the full line gives its real width and enough
					// capacity for every character; the text is then centered and emptied so the
					// loop can type it. Example: x 22, slot 2 of 220 px and a 100 px line give 22
					// + (100 + 220) / 2 - 100 = 82.
					final ChangeableText textoDialogo = new ChangeableText(posicionesLineas.get(mensajesFinal.size()-1)[i][0],
							posicionesLineas.get(mensajesFinal.size()-1)[i][1], BattleShip.getGestor().textoNumeroBarcos, mensajesFinal.get(i), mensajesFinal.get(i).length());
					textoDialogo.setPosition(posicionesLineas.get(mensajesFinal.size()-1)[i][0] + (textoDialogo.getWidth() + sizeLineas[posicionesLineas.get(mensajesFinal.size()-1)[i][2]])/2 - textoDialogo.getWidth(),
							posicionesLineas.get(mensajesFinal.size()-1)[i][1]);
					textoDialogo.setText("");
					textosDialogo.add(textoDialogo);
					// The scene is changed on the update thread, never while it walks the scene.
					BattleShip.getGestor().runOnUpdateThread(new Runnable() {
						public void run() {
							escena.attachChild(textoDialogo);
						}
					});
						
					String mensaje = mensajesFinal.get(i);
					// A line containing JAJAJA plays the laugh once; any other line stops the
					// laugh and loops the babble.
					if(mensaje.contains("JAJAJA"))
					{
						Musica.play("risaMalvadaPirata", false);			
					}
					else
					{
						if(Musica.estaSonando("risaMalvadaPirata"))
							Musica.pauseSoft("risaMalvadaPirata");
						Musica.play("balbuceoPirata", true, Musica.volumenAlto);
					}
						
					// j runs up to the length inclusive, so the whole line is set at the end. A
					// 20-character line takes 21 waits, about 2.1 s at 100 ms each.
					for(int j=0; j<=mensaje.length(); j++)
					{
						try {
							Thread.sleep(timeCharacter);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						textoDialogo.setText(mensaje.substring(0, j));
					}
				}
					
				// Silences both sounds once every line is typed.
				if(Musica.estaSonando("risaMalvadaPirata"))
					Musica.pauseSoft("risaMalvadaPirata");
				if(Musica.estaSonando("balbuceoPirata"))
					Musica.pause("balbuceoPirata");
				// The sprite, buttons and touch areas change on the update thread.
				BattleShip.getGestor().runOnUpdateThread(new Runnable() {
					public void run() {
						animation.stopAnimation(0);
						if(finMensajes){
							// The buttons appear only after the last page, and only when they are
							// not null, which is the case in the confirmation dialog.
							if(yesButton != null)
							{
								escena.registerTouchArea(yesButton);
								yesButton.setVisible(true);
							}
							 if(noButton != null)
							{
								escena.registerTouchArea(noButton);
								noButton.setVisible(true);
							}
						 }
						// pintandoMensaje goes false only here, after the buttons are ready, so
						// any touch before this point still counts as a fast-forward.
						pintandoMensaje = false;
					}
				});
			 } 
		}).start();
	}
	
	/**
	 * Shows one queued line at the single-line position and expects mensajes to hold at least one
	 * line. Unlike addMessages, it creates and attaches the text on the calling thread, and it
	 * shows any yes/no buttons after every line, not only after the last.
	 */
	static void addMessage(final Scene escena, final AnimatedSprite animation)
	{
		limpiarMensajes(escena);
		
		final String mensajeFinal = mensajes.get(0);
		mensajes.remove(0);
		final ChangeableText textoDialogo = new ChangeableText(posicionesLineas1[0][0],posicionesLineas1[0][1],
				BattleShip.getGestor().textoNumeroBarcos, mensajeFinal, mensajeFinal.length());
		textoDialogo.setPosition(posicionesLineas1[0][0] + (textoDialogo.getWidth() + sizeLineas[posicionesLineas1[0][2]])/2 - textoDialogo.getWidth(), posicionesLineas1[0][1]);
		textoDialogo.setText("");
		textosDialogo.add(textoDialogo);
		escena.attachChild(textoDialogo);
		pintandoMensaje = true;
		
		if(mensajeFinal.contains("JAJAJA"))
		{
			Musica.play("risaMalvadaPirata", false, Musica.volumenAlto);			
		}
		else
		{
			if(Musica.estaSonando("risaMalvadaPirata"))
				Musica.pauseSoft("risaMalvadaPirata");
			Musica.play("balbuceoPirata", true, Musica.volumenAlto);
		}
		
		new Thread(new Runnable() { 
			public void run(){
				// Same inclusive reveal as in addMessages, reading timeCharacter on each step so
				// that a touch skips the remaining delays.
				for(int i=0; i<=mensajeFinal.length(); i++)
				{
					try {
						Thread.sleep(timeCharacter);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					textoDialogo.setText(mensajeFinal.substring(0, i));
				}
				if(Musica.estaSonando("risaMalvadaPirata"))
					Musica.pauseSoft("risaMalvadaPirata");
				if(Musica.estaSonando("balbuceoPirata"))
					Musica.pause("balbuceoPirata");
				BattleShip.getGestor().runOnUpdateThread(new Runnable() {
					public void run() {
						animation.stopAnimation(0);
						if(yesButton != null)
						{
							escena.registerTouchArea(yesButton);
							yesButton.setVisible(true);
						}
						 if(noButton != null)
						{
							escena.registerTouchArea(noButton);
							noButton.setVisible(true);
						}
						pintandoMensaje = false;
					}
				});
			 } 
		}).start();
	}
	
	/**
	 * Copies the texts and clears the shared list at once, so the next page can add its own texts
	 * to textosDialogo while only the old texts are detached later, on the update thread.
	 */
	private static void limpiarMensajes(Scene escena)
	{
		final Scene escena2 = escena;
		final ArrayList<ChangeableText> textos2 = new ArrayList<ChangeableText>();
		for(final ChangeableText i : textosDialogo)
		{
			textos2.add(i);
		}
		textosDialogo.clear();
		BattleShip.getGestor().runOnUpdateThread(new Runnable(){
			public void run()
			{
				for(final ChangeableText i : textos2)
				{
					escena2.detachChild(i);
				}
			}
		});
	}	
	/**
	 * Closes the whole dialog on the update thread: it detaches the texts, backdrop and buttons,
	 * unregisters their touch areas, nulls the buttons so a later dialog doesn't show them, and
	 * pauses both sounds. The speed is reset straight away, so the next dialog types at the normal
	 * rate.
	 */
	private static void limpiarPantalla(Scene escena)
	{
		final Scene escena2 = escena;
		timeCharacter = timeCharacterNormal;
		BattleShip.getGestor().runOnUpdateThread(new Runnable(){
			public void run()
			{
				for(final ChangeableText i : textosDialogo)
				{
					escena2.detachChild(i);
				}
				escena2.unregisterTouchArea(fondo);
				escena2.detachChild(fondo);
				if(yesButton != null)
				{
					escena2.unregisterTouchArea(yesButton);
					escena2.detachChild(yesButton);
					yesButton = null;
				}
				if(noButton != null)
				{
					escena2.unregisterTouchArea(noButton);
					escena2.detachChild(noButton);
					noButton = null;
				}
				if(Musica.estaSonando("risaMalvadaPirata"))
					Musica.pause("risaMalvadaPirata");
				if(Musica.estaSonando("balbuceoPirata"))
					Musica.pause("balbuceoPirata");
			}
		});
	}
	
	private static ArrayList<String> convertMessage(String mensaje)
	{
		ArrayList<String> mensajes = new ArrayList<String>();
		String mensajeTemporal = "";
		String[] palabras = mensaje.split(" ");
		
		for(int i=0 ;i<palabras.length; i++)
		{
			// The space between words counts, and a line starts with no space.
			String linea = mensajeTemporal.isEmpty() ? palabras[i] : mensajeTemporal + " " + palabras[i];
			if(linea.length() <= caracteresLineas[mensajes.size()%caracteresLineas.length])
			{
				mensajeTemporal = linea;
			}
			else
			{
				mensajes.add(mensajeTemporal);
				mensajeTemporal = palabras[i];
			}
		}
		// Adds the unfinished last line, unless it is empty.
		if(mensajeTemporal.length() > 0)
			mensajes.add(mensajeTemporal);
		
		return mensajes;
	}
	
	/**
	 * Maps a callback name to a PirataEvent method. Callbacks.valueOf needs the exact constant
	 * name and throws IllegalArgumentException for any other name. Parameters are read by
	 * position: one for pirataComprarNivel and pirataRechazarDuelo, and the duel id followed by
	 * the opponent player id for pirataAceptarDuelo. The other callbacks ignore param.
	 */
	public static void ejecutarFuncionFinAnimacion(PirataEvent event, String function, String[] param)
	{
		Callbacks methodToExecute = Callbacks.valueOf(function);
		switch (methodToExecute) {
        case pirataInicioPartida:
        	event.pirataInicioPartida();
            break;
        case pirataFinPartida:
        	event.pirataFinPartida();
            break;
        case pirataComprarNivel:
        	event.pirataComprarNivel(param[0]);
            break;
        case pirataAceptarDuelo:
        	event.pirataAceptarDuelo(param[0], param[1]);
            break;
        case pirataRechazarDuelo:
        	event.pirataRechazarDuelo(param[0]);
            break;
        case pirataRefreshMenu:
        	event.pirataRefreshMenu();
            break;
		default:
			break;
		}
	}
	
	private static enum Callbacks
	{
		pirataInicioPartida,pirataFinPartida,pirataComprarNivel,pirataAceptarDuelo,pirataRechazarDuelo,
		pirataRefreshMenu
	}
	
	/**
	 * Implemented by the caller of pintarPirata; the function strings name these methods, matching
	 * the Callbacks constants.
	 */
	public interface PirataEvent
	{
		public void pirataInicioPartida();
		public void pirataFinPartida();
		public void pirataComprarNivel(String param);
		public void pirataAceptarDuelo(String idDuelo, String oponentPlayerId);
		public void pirataRechazarDuelo(String idDuelo);
		public void pirataRefreshMenu();
	}
}
