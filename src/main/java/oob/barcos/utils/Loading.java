package oob.barcos.utils;

import oob.barcos.BattleShip;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Keeps one loading overlay at a time in static fields. Each paint call replaces the references,
 * so deleteLoading detaches only the most recently painted parts.
 */
public final class Loading {
    private Loading(){}

    /**
     * Fifteen durations of 50 ms, one for each frame index 0 to 14 passed to animate. The array
     * length must match that range. One full loop takes 15 x 50 = 750 ms.
     */
    private static long[] frames = {50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50};
    private static AnimatedSprite loading;
    private static ChangeableText countDown;
    private static Rectangle background;

    /**
     * Pinta el gif de Loading en la posición del centro exacto de la pantalla. El color y la transparencia
     * son personalizables.
     * @param escena A la que se le añadira el Loading.
     * @param red Cantidad de rojo (0.0 al 1.0) que tendrá el Loading.
     * @param green Cantidad de verde (0.0 al 1.0) que tendrá el Loading.
     * @param blue Cantidad de azul (0.0 al 1.0) que tendrá el Loading.
     * @param alpha Transparencia (0.0 al 1.0) que tendrá el Loading.
     * @param seconds Segundos a contar. Si es menor o igual a 0, no se los saltará.
     */
    public static void pintarLoading(
            final Scene escena,
            float red, 
            float green, 
            float blue, 
            float alpha, 
            final int seconds){
    	// Centres horizontally with integer division. For example, a width of 800 and a texture
    	// 100 wide give x = 350.
    	int x = (BattleShip.CAMERA_WIDTH - BattleShip.getGestor().loading.getWidth()) / 2;
    	int y = (BattleShip.CAMERA_HEIGHT - BattleShip.getGestor().loading.getWidth()) / 2;
    	loading = new AnimatedSprite(x, y, BattleShip.getGestor().loadingSinInterior);
        loading.setColor(red, green, blue);
        loading.setAlpha(alpha);
        loading.setVisible(true);
        escena.getChild(BattleShip.THIRD_LAYER).attachChild(loading);
        // Loops frames 0 to 14 until the sprite is detached.
        loading.animate(frames, 0, 14, true);
        
        // A count of zero or less shows only the spinner, with no text and no thread.
        if(seconds > 0){
        	// The text capacity is the digit count of the starting value. Every later value has no
        	// more digits, so a start of 10 gives capacity 2 and covers 10 down to 0.
        	countDown = new ChangeableText(0, 0, BattleShip.getGestor().mFontWhiteMedium, "",
        			("" + seconds).length());
        	escena.getChild(BattleShip.THIRD_LAYER).attachChild(countDown);
        	// The thread keeps its own text: deleteLoading sets countDown to null.
        	final ChangeableText texto = countDown;
        	new Thread(new Runnable() {
				@Override
				public void run() {
					// Counts down to 0 inclusive, so seconds + 1 values are shown, one per second.
					// A start of 3 shows 3, 2, 1, 0.
					for(int i = seconds; i >= 0; i--){
						try{
							// The text is hidden while it changes and moves, so a new value is
							// never drawn at the old value's position.
							texto.setVisible(false);
						    texto.setText(""+i);
						    // Recentred on every tick because the text width changes with the
						    // number of digits.
						    int x = (int) ((BattleShip.CAMERA_WIDTH - texto.getWidth()) / 2);
						    int y = (int) ((BattleShip.CAMERA_HEIGHT - texto.getHeight()) / 2);
						    texto.setPosition(x,y);
						    texto.setVisible(true);
							Thread.sleep(1000);
						}catch(InterruptedException e){
							e.printStackTrace();
						}
					}
				}
			}).start();
        }
    } 
    
    /**
     * Pinta el gif de Loading en la posición del centro exacto de la pantalla. El color y la
     * transparencia son personalizables. Se pinta un fondo transparente para que la escena quede
     * inutilizable mientras se pinta el Loading.
     * @param escena A la que se le añadira el Loading.
     * @param red Cantidad de rojo (0.0 al 1.0) que tendrá el Loading.
     * @param green Cantidad de verde (0.0 al 1.0) que tendrá el Loading.
     * @param blue Cantidad de azul (0.0 al 1.0) que tendrá el Loading.
     * @param alpha Transparencia (0.0 al 1.0) que tendrá el Loading.
     * @param seconds Segundos a contar. Si es menor o igual a 0, no se los saltará.
     */
    public static void pintarLoadingWithBackground(
            final Scene escena,
            float red, 
            float green, 
            float blue, 
            float alpha, 
            final int seconds){
    	int x = (BattleShip.CAMERA_WIDTH - BattleShip.getGestor().loading.getWidth()) / 2;
    	int y = (BattleShip.CAMERA_HEIGHT - BattleShip.getGestor().loading.getWidth()) / 2;
    	
    	// Registered as a touch area and answering true to every touch, so it reports touches
    	// anywhere on screen as handled while the loading is shown.
    	background = new Rectangle(0, 0, BattleShip.CAMERA_WIDTH, BattleShip.CAMERA_HEIGHT){
    		@Override
    		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
    				float pTouchAreaLocalY) {
    			return true;
    		}
    	};
    	// Black at 60% opacity dims the scene behind the spinner.
    	background.setColor(0, 0, 0, 0.6f);
    	escena.registerTouchArea(background);
    	// Attached before the sprite in the same layer, so the spinner draws on top of it.
    	escena.getChild(BattleShip.THIRD_LAYER).attachChild(background);
    	
    	loading = new AnimatedSprite(x, y, BattleShip.getGestor().loadingSinInterior);
        loading.setColor(red, green, blue);
        loading.setAlpha(alpha);
        loading.setVisible(true);
        escena.getChild(BattleShip.THIRD_LAYER).attachChild(loading);
        loading.animate(frames, 0, 14, true);
        
        if(seconds > 0){
        	countDown = new ChangeableText(0, 0, BattleShip.getGestor().mFontWhiteMedium, "",
        			("" + seconds).length());
        	escena.getChild(BattleShip.THIRD_LAYER).attachChild(countDown);
        	// The thread keeps its own text: deleteLoading sets countDown to null.
        	final ChangeableText texto = countDown;
        	new Thread(new Runnable() {
				@Override
				public void run() {
					for(int i = seconds; i >= 0; i--){
						try{
							texto.setVisible(false);
						    texto.setText(""+i);
						    int x = (int) ((BattleShip.CAMERA_WIDTH - texto.getWidth()) / 2);
						    int y = (int) ((BattleShip.CAMERA_HEIGHT - texto.getHeight()) / 2);
						    texto.setPosition(x,y);
						    texto.setVisible(true);
							Thread.sleep(1000);
						}catch(InterruptedException e){
							e.printStackTrace();
						}
					}
				}
			}).start();
        }
    }
    
    /**
     * Indica se hay algún Loading pintado por la aplicación.
     * @return {@code True} si se está pintando un Loading. 
     * {@code False} en caso contrario.
     */
    public static boolean hasScene(){
        // deleteLoading sets loading to null, so this becomes false after a delete.
        return loading != null;
    }
    
    /**
     * Indica si hay algún Loading con fondo transparente ya pintado.
     * @return {@code True} si se está pintando un Loading con fondo transparente. 
     * {@code False} en caso contrario.
     */
    public static boolean hasSceneWithBackground(){
        // deleteLoading sets background to null, so this becomes false after a delete.
        return loading != null && background != null;
    }
    
    /**
     * Borra el Loading pintado con el color, transparencia y cuenta atrás.
     */
    public static void deleteLoading(final Scene escena){
        // Detaching runs on the engine's update thread, so the scene is not modified in the middle
        // of an update.
        BattleShip.getGestor().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                escena.getChild(BattleShip.THIRD_LAYER).detachChild(loading);
                loading = null;
                // The null checks let one delete serve both paint variants, with or without a
                // countdown.
                if(background != null){
                	escena.unregisterTouchArea(background);
                	escena.getChild(BattleShip.THIRD_LAYER).detachChild(background);
                	background = null;
                }
                if(countDown != null){
                	escena.getChild(BattleShip.THIRD_LAYER).detachChild(countDown);
                	countDown = null;
                }
            }
        });
    }
}
