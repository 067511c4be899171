/*
 * Keeps the player's coin count in a static field and writes it back to the "puntuacion"
 * preference after each change. Each instance draws that count on a scene: a coin sprite, the
 * number beside it, and a half-transparent white box behind both. The count is shared by all
 * instances, while each instance owns its own sprites. A drawn number changes only when
 * updateDoblones or drawDoblones is called.
 */
package oob.barcos.utils;

import oob.barcos.BattleShip;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;

public final class Puntuacion {
	/**
	 * Read at class load, so BattleShip.preferences must be set before this class is first used. A
	 * missing preference gives 0 doblones.
	 */
	private static Preferences preferences = BattleShip.preferences;
    private static int doblones = preferences.getPreferenceInt("puntuacion");
    private Sprite doblon;
    private ChangeableText puntuacion;
    private Rectangle background;
    private Scene escena;

    public Puntuacion(Scene pEscena){
        escena = pEscena;
        doblon = new Sprite(0, 0, BattleShip.getGestor().doblonSmall);
        // The text starts 5 px right of the coin and holds up to 100 characters.
        puntuacion = new ChangeableText(doblon.getBaseWidth() + 5, 0, 
                BattleShip.getGestor().mFontWhiteMedium, doblones + "", 100);
        
        // The box reaches 10 px left of and 5 px above the coin. Its width is coin + text + 25 (a
        // 10 px left margin, the 5 px gap and a 10 px right margin), and its height is coin + 10.
        // For example, a 32 by 32 coin and 40 px of text give a box 97 px wide and 42 px high.
        background = new Rectangle(
        		-10, -5, doblon.getBaseWidth() + puntuacion.getBaseWidth() + 25,
        		doblon.getBaseHeight() + 10);
        
        setDoblonesView();
    }

    public static int getDoblones() {
        return doblones;
    }

    public static void setDoblones(int pVal) {
        doblones = pVal;
        preferences.setPreference("puntuacion", ""+doblones);
    }
    
    public static void addDoblones(int pVal){
        doblones += pVal;
        preferences.setPreference("puntuacion", ""+doblones);
    }
    
    /**
     * Clamps at zero: 30 doblones minus 50 stores 0, not -20.
     */
    public static void remDoblones(int pVal){
        int aux = doblones - pVal;
        if(aux <= 0) doblones = 0;
        else doblones = aux;
        preferences.setPreference("puntuacion", ""+doblones);
    }
    
    /**
     * Refreshes the text from the shared count and resizes the box with the constructor's formula,
     * so the box keeps fitting the text.
     */
    public void updateDoblones(){
        puntuacion.setText("" + doblones);
        background.setWidth(doblon.getBaseWidth() + puntuacion.getBaseWidth() + 25);
        background.setHeight(doblon.getBaseHeight() + 10);
    }
    
    /**
     * Draws at the positions set in the constructor, with the coin at the scene origin. The box is
     * attached first, so it sits under the coin and the text.
     */
    public void drawDoblones(){
        puntuacion.setText("" + doblones);
        puntuacion.setColor(0, 0, 0);
        escena.getChild(BattleShip.THIRD_LAYER).attachChild(background);
        escena.getChild(BattleShip.THIRD_LAYER).attachChild(doblon);
        escena.getChild(BattleShip.THIRD_LAYER).attachChild(puntuacion);
    }
    
    /**
     * Moves all three parts to eX, eY with the constructor's offsets: the text at coin width + 5
     * px, the box 10 px left and 5 px up.
     */
    public void drawDoblones(int eX, int eY){
        doblon.setPosition(eX, eY);
        puntuacion.setText("" + doblones);
        puntuacion.setColor(0, 0, 0);
        puntuacion.setPosition(doblon.getBaseWidth() + 5 + eX, eY);
        background.setPosition(eX - 10, eY - 5);
        escena.getChild(BattleShip.THIRD_LAYER).attachChild(background);
        escena.getChild(BattleShip.THIRD_LAYER).attachChild(doblon);
        escena.getChild(BattleShip.THIRD_LAYER).attachChild(puntuacion);
    }
    
    public void destroy(){
        // Detaching runs on the update thread. The instance must not be drawn or updated after
        // this call, because its fields end up null.
        BattleShip.getGestor().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                // Los elementos se pintan en la tercera capa; si no estaban pintados no se hace nada
                escena.getChild(BattleShip.THIRD_LAYER).detachChild(doblon);
                escena.getChild(BattleShip.THIRD_LAYER).detachChild(puntuacion);
                escena.getChild(BattleShip.THIRD_LAYER).detachChild(background);
                escena = null;
                doblon = null;
                puntuacion = null;
                background = null;
            }
        });
    }

	/**
	 * The constructor calls this to give the box white at half alpha and the text black.
	 */
	public void setDoblonesView(){
		background.setColor(1f, 1f, 1f);
		background.setAlpha(0.5f);
		puntuacion.setColor(0f, 0f, 0f);
	}
}
