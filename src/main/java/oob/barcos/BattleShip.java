/*
 * Runs the whole game as one Android activity on AndEngine. It builds a 480 by 320 landscape
 * engine, shows a splash scene, loads the images and fonts that the menus and boards draw from,
 * and then hands control to MenuPrincipal. BaseGameActivity calls the hooks in the order
 * onLoadEngine, onLoadResources, onLoadScene, onLoadComplete. The last one schedules loadResources
 * and then detaches the splash sprite, whose onDetached builds the main menu. Other classes reach
 * this instance through the static getGestor and read its public regions, fonts, menuP and
 * currentScene. The lifecycle hooks pause and resume Musica and start or stop BackgroundService
 * according to the "backgroundService" preference.
 */
package oob.barcos;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.Toast;

import oob.barcos.bluetooth.PartidaBluetooth;
import oob.barcos.core.Partida;
import oob.barcos.menu.Menu2Jugadores;
import oob.barcos.menu.MenuDificultad;
import oob.barcos.menu.MenuOpciones;
import oob.barcos.menu.MenuPrincipal;
import oob.barcos.utils.BackgroundService;
import oob.barcos.utils.Loading;
import oob.barcos.utils.Musica;
import oob.barcos.utils.Preferences;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * The base activity owns mEngine and calls the four onLoad hooks once each, in a fixed order. Code
 * here depends on that order: onLoadScene builds sprites from the splash and logo regions loaded
 * in onLoadResources, and onLoadComplete relies on splashSC already existing.
 */
public class BattleShip extends BaseGameActivity {

	/**
	 * Folder names relative to the gfx/ asset root set in onLoadResources. Each ends in a slash,
	 * so plain concatenation gives a valid nested path. For example,
	 * splashPath+backgroundPath+"baseFondo.png" becomes SplashScreen/Background/baseFondo.png,
	 * which is read from assets/gfx/SplashScreen/Background/baseFondo.png.
	 */
	static String splashPath = "SplashScreen/";
	static String menuPrincipalPath = "MenuPrincipal/";
	static String menuOpcionesPath = "MenuOpciones/";
	static String menuDificultadPath = "MenuDificultad/";
	static String menu2JugadoresPath = "Menu2Jugadores/";
	static String menuOnlinePath = "MenuOnline/";
	static String menuBluetoothPath = "MenuBluetooth/";
	static String partidaPath = "Partida/";
	static String menuPausaPath = "MenuPausa/";
	static String loadingPath = "Loading/";
	
	/**
	 * Animation-strip folders, always used beneath a screen folder. For example,
	 * menuPrincipalPath+animacionMenuPrincipalPath+"Nubes/nubesTira.png" resolves to
	 * MenuPrincipal/AnimacionMenuPrincipal/Nubes/nubesTira.png.
	 */
	static String animacionMenuPrincipalPath = "AnimacionMenuPrincipal/";
	static String animacionMenuOpcionesPath = "AnimacionMenuOpciones/";
	static String animacionMenuDificultadPath = "AnimacionMenuDificultad/";
	static String animacionMenu2JugadoresPath = "AnimacionMenu2Jugadores/";
	static String animacionMenuOnlinePath = "AnimacionMenuOnline/";
	static String animacionAyudaPath = "AnimacionAyuda/";
	static String animacionMenuBluetoothPath = "AnimacionMenuBluetooth/";
	static String animacionPartidaPath = "AnimacionPartida/";
	static String animacionMenuPausaPath = "AnimacionMenuPausa/";
	static String animacionCreditosPath = "AnimacionCreditos/";
	
	/**
	 * Subfolder names shared by several screens, such as Background/ under SplashScreen/,
	 * MenuPrincipal/, MenuDificultad/ and Partida/. Renaming one changes every path built from it.
	 */
	static String backgroundPath = "Background/";
	static String botonesPath = "Botones/";
	static String turnosPath = "Turnos/";
	static String ayudaPath = "Ayuda/";
	static String tituloPath = "Titulo/";
	static String introPath = "Intro/";
	static String otrosPath = "Otros/";
	static String doblonPath = "Doblon/";
	static String creditosPath = "Creditos/";
	
	
	/**
	 * The logical camera size in world units. RatioResolutionPolicy scales this 3:2 area to the
	 * device screen, and sprites are placed against it, as onLoadScene does when it centres the
	 * logo.
	 */
	public static int CAMERA_WIDTH = 480;
	public static int CAMERA_HEIGHT = 320;
	/**
	 * Child indices of the three Entity layers that onLoadScene attaches to the splash scene.
	 * getChild(FIRST_LAYER) finds the right layer only because the layers are attached in index
	 * order, 0 first.
	 */
	public static int FIRST_LAYER = 0;
	public static int SECOND_LAYER = 1;
	public static int THIRD_LAYER = 2;

	/**
	 * Assigned at the start of onLoadScene and returned by getGestor. Before that hook runs it is
	 * null, so no code calling getGestor may run earlier.
	 */
	private static BattleShip gestor;

	/**
	 * Created in onLoadEngine, covering 0,0 to 480,320, and passed into the engine options. It is
	 * a ZoomCamera, the camera type that adds a zoom factor.
	 */
	public ZoomCamera mCamera;
	/**
	 * Static and created in onLoadScene. The first-run defaults in onLoadScene, the lifecycle
	 * hooks and finalizarApp all read string settings through it, comparing them with "0", "1" or
	 * the empty string.
	 */
	public static Preferences preferences;
	/**
	 * The request code that onActivityResult checks. A cancelled result carrying this code sends
	 * the player back to the two-player menu.
	 */
	public int REQUEST_ENABLE_BT = 69;

	/**
	 * The splash scene, built in onLoadScene. onLoadComplete's runnable later detaches the splash
	 * sprite from its first layer and then detaches the scene.
	 */
	private Scene splashSC = null;
    /**
     * Created by the splash sprite's onDetached. onKeyDown and onActivityResult reach the active
     * sub-menu through menuP.getMenu() and the main menu scene through menuP.getScene().
     */
    public MenuPrincipal menuP = null;
    /**
     * Starts at SPLASH_SCREEN, which onKeyDown does not handle, so keys pressed while loading
     * reach the final return false. Any code that switches scenes must update this field together
     * with the engine scene, because onKeyDown chooses its casts from it.
     */
    public escenas currentScene = escenas.SPLASH_SCREEN;
    
    /**
     * The splash background sprite, whose detach starts the main menu, and the centred logo
     * sprite.
     */
    Sprite splash, logo;
    /**
     * Each TextureRegion or TiledTextureRegion in this class is paired with its own
     * BitmapTextureAtlas. A region can be drawn only after its atlas has been handed to the
     * engine's texture manager.
     */
    TextureRegion splashScreenFondo;
    BitmapTextureAtlas splashScreenFondoTexture;
    public TextureRegion logoOOB;
    BitmapTextureAtlas logoOOBTexture;
    
    /**
     * Full-screen backgrounds for the main, difficulty and two-player menus. The two-player one
     * needs a 1024 by 512 atlas, the others fit in 512 by 512.
     */
    public TextureRegion backgroundMenuPrincipal;
    BitmapTextureAtlas backgroundMenuPrincipalTexture;
    
    public TextureRegion backgroundMenuDificultad;
    BitmapTextureAtlas backgroundMenuDificultadTexture;
    
    public TextureRegion backgroundMenu2Jugadores;
    BitmapTextureAtlas backgroundMenu2JugadoresTexture;
    
    /**
     * Three board backgrounds from Partida/Background, named back, mid and front. Each has its own
     * 512 by 512 atlas.
     */
    public TextureRegion backgroundTableroBack;
    BitmapTextureAtlas backgroundBackTableroTexture;
    public TextureRegion backgroundTableroMid;
    BitmapTextureAtlas backgroundMidTableroTexture;
    public TextureRegion backgroundTableroFront;
    BitmapTextureAtlas backgroundFrontTableroTexture;
    
    /**
     * Pause-menu backgrounds, each a strip of 11 frames stacked in one column inside a 512 by 4096
     * atlas, in a normal and an inverted version.
     */
    public TiledTextureRegion backgroundMenuPausa;
    BitmapTextureAtlas backgroundMenuPausaTexture;
    public TiledTextureRegion backgroundMenuPausaInvertido;
    BitmapTextureAtlas backgroundMenuPausaInvertidoTexture;
    
    
    /**
     * Options-menu background, an 11-frame vertical strip from the options animation folder.
     */
    public TiledTextureRegion backgroundMenuOpciones;
    BitmapTextureAtlas backgroundMenuOpcionesTexture;
    
    
    /**
     * Fonts, each with its own 256 by 256 atlas that holds its rendered glyphs. A font needs its
     * atlas loaded by the texture manager and the font itself loaded by the font manager;
     * loadResources does both for each font listed here.
     */
    public Font mFont;
	private BitmapTextureAtlas mFontTexture;
	public Font textoNumeroBarcos;
	private BitmapTextureAtlas textoNumeroBarcosTexture;
	public Font mFontWhiteLarge;
	private BitmapTextureAtlas mFontTextureWhiteLarge;
	public Font textoBrown;
	private BitmapTextureAtlas textoBrownTexture;
	public Font mFontWhiteMedium;
	private BitmapTextureAtlas mFontTextureWhiteMedium;
	public Font mFontBlackMedium;
	private BitmapTextureAtlas mFontTextureBlackMedium;
	public Font mFontBlackSmall;
	private BitmapTextureAtlas mFontBlackSmallTexture;
	public Font mFontBlackSmallNormal;
	private BitmapTextureAtlas mFontBlackSmallNormalTexture;
	
    /**
     * Three 11-frame vertical strips from the pause-menu animation folder.
     */
    public TiledTextureRegion arana1;
    BitmapTextureAtlas arana1Texture;
    public TiledTextureRegion arana2;
    BitmapTextureAtlas arana2Texture;
    public TiledTextureRegion arana3;
    BitmapTextureAtlas arana3Texture;
    
    
    /**
     * Eight single tutorial images, Partida/Ayuda/Tutorial/Imagen1.png through Imagen8.png, each
     * in its own 512 by 512 atlas.
     */
    public TextureRegion tutorialFaseAddBarcos1;
    BitmapTextureAtlas tutorialFaseAddBarcos1Texture;
    public TextureRegion tutorialFaseAddBarcos2;
    BitmapTextureAtlas tutorialFaseAddBarcos2Texture;
    public TextureRegion tutorialFaseAddBarcos3;
    BitmapTextureAtlas tutorialFaseAddBarcos3Texture;
    public TextureRegion tutorialFaseAddBarcos4;
    BitmapTextureAtlas tutorialFaseAddBarcos4Texture;
    public TextureRegion tutorialFaseAddBarcos5;
    BitmapTextureAtlas tutorialFaseAddBarcos5Texture;
    public TextureRegion tutorialFaseAddBarcos6;
    BitmapTextureAtlas tutorialFaseAddBarcos6Texture;
    public TextureRegion tutorialFaseAddBarcos7;
    BitmapTextureAtlas tutorialFaseAddBarcos7Texture;
    public TextureRegion tutorialFaseAddBarcos8;
    BitmapTextureAtlas tutorialFaseAddBarcos8Texture;
    
    /**
     * Left and right images from the Menu2Jugadores/Rollos folder.
     */
    public TextureRegion rolloIzquierdo;
    BitmapTextureAtlas rolloIzquierdoTexture;
    public TextureRegion rolloDerecho;
    BitmapTextureAtlas rolloDerechoTexture;
    
    /**
     * Small single images from the options-menu folder, each in a 64 by 64 atlas.
     */
    public TextureRegion notificationIcon;
    BitmapTextureAtlas notificationIconTexture;
    
    /**
     * miniPirata is an 11-column horizontal strip in a 1024 by 128 atlas. miniPirataParado is a
     * single tile in a 64 by 128 atlas.
     */
    public TiledTextureRegion miniPirata;
    BitmapTextureAtlas miniPirataTexture;
    public TiledTextureRegion miniPirataParado;
    BitmapTextureAtlas miniPirataParadoTexture;
    
    /**
     * Single image from MenuOpciones/Otros, loaded into a 64 by 64 atlas.
     */
    public TextureRegion cleanLoginData;
    BitmapTextureAtlas cleanLoginDataTexture;

	/**
	 * One 256 by 256 atlas shared by two pause-menu buttons. The reset region sits at y 0 and the
	 * back region at y 75, so the first image must be at most 75 pixels tall and the second must
	 * end within 256 pixels.
	 */
	private BitmapTextureAtlas mMenuTexture;
	public TextureRegion mMenuBackTextureRegion;
	public TextureRegion mMenuResetTextureRegion;
	
	/**
	 * casillaNormal is an 11-column strip in a 512 by 32 atlas, so each frame is one eleventh of
	 * the image width. The Bluetooth, online and local buttons are single images in 256 by 128
	 * atlases.
	 */
	public TiledTextureRegion casillaNormal;
	public TextureRegion botonBluetooth;
	public TextureRegion botonOnline;
	public TextureRegion botonLocal2Jugadores;
	public TextureRegion creditosIcon;
	BitmapTextureAtlas creditosIconTexture;
	/**
	 * Bluetooth menu buttons and titles. The server button is an 8-frame strip, the client button
	 * is split across two 10-frame strips (P1 and P2), and the two titles are single tiles.
	 */
	public TiledTextureRegion botonServidorBluetooth;
	public TiledTextureRegion botonClienteBluetooth1;
	public TiledTextureRegion botonClienteBluetooth2;
	public TiledTextureRegion tituloClienteBluetooth;
	public TiledTextureRegion tituloServidorBluetooth;
	BitmapTextureAtlas tituloClienteBluetoothTexture;
	BitmapTextureAtlas tituloServidorBluetoothTexture;
	BitmapTextureAtlas botonServidorBluetoothTexture;
	BitmapTextureAtlas botonClienteBluetooth1Texture;
	BitmapTextureAtlas botonClienteBluetooth2Texture;
	/**
	 * Two 15-frame loading strips from the Loading folder, one from timonInteriorTira.png and one
	 * from timonTira.png.
	 */
	public TiledTextureRegion loading;
	public TiledTextureRegion loadingSinInterior;
	/**
	 * Board intro strips: abrirMapa has 10 frames, mapaQuemado1 has 12 and mapaQuemado2 has 8, all
	 * in single columns.
	 */
	public TiledTextureRegion abrirMapa;
	public TiledTextureRegion mapaQuemado1;
	public TiledTextureRegion mapaQuemado2;
	
	/**
	 * Two-frame view-switch and start buttons, each frame stacked vertically. Frame height is half
	 * the image height.
	 */
	public TiledTextureRegion cambiarVista;
	public TiledTextureRegion cambiarVista2;
	public TiledTextureRegion botonCheck;
	
	/**
	 * Turn banners, each split into three parts with 7, 8 and 7 frames. There are four sets: your
	 * turn, rival's turn, player 1's turn and player 2's turn.
	 */
	public TiledTextureRegion tuTurnoP1;
	public TiledTextureRegion tuTurnoP2;
	public TiledTextureRegion tuTurnoP3;
	public TiledTextureRegion turnoRivalP1;
	public TiledTextureRegion turnoRivalP2;
	public TiledTextureRegion turnoRivalP3;
	public TiledTextureRegion turnoJ1P1;
	public TiledTextureRegion turnoJ1P2;
	public TiledTextureRegion turnoJ1P3;
	public TiledTextureRegion turnoJ2P1;
	public TiledTextureRegion turnoJ2P2;
	public TiledTextureRegion turnoJ2P3;
	/**
	 * tituloMenu2Jugadores is an 8-frame strip. tituloMenuOpciones is a single image in a 256 by
	 * 64 atlas.
	 */
	public TiledTextureRegion tituloMenu2Jugadores;
	public TextureRegion tituloMenuOpciones;
	/**
	 * miniPirataContoneo is a 9-column horizontal strip in a 1024 by 128 atlas.
	 */
	public TiledTextureRegion miniPirataContoneo;
	/**
	 * 11-frame title strip from MenuPrincipal/AnimacionMenuPrincipal/Letras.
	 */
	public TiledTextureRegion tituloApp;
	
	BitmapTextureAtlas tuTurnoP1Texture;
	BitmapTextureAtlas tuTurnoP2Texture;
	BitmapTextureAtlas tuTurnoP3Texture;
	
	BitmapTextureAtlas turnoRivalP1Texture;
	BitmapTextureAtlas turnoRivalP2Texture;
	BitmapTextureAtlas turnoRivalP3Texture;

	BitmapTextureAtlas turnoJ1P1Texture;
	BitmapTextureAtlas turnoJ1P2Texture;
	BitmapTextureAtlas turnoJ1P3Texture;
	BitmapTextureAtlas turnoJ2P1Texture;
	BitmapTextureAtlas turnoJ2P2Texture;
	BitmapTextureAtlas turnoJ2P3Texture;
	
	BitmapTextureAtlas tituloMenu2JugadoresTexture;
	BitmapTextureAtlas tituloMenuOpcionesTexture;
	BitmapTextureAtlas miniPirataContoneoTexture;
	BitmapTextureAtlas tituloAppTexture;
	
	/**
	 * Help and dialogue animations. dialogoPirata, the three finger strips and flechaContinuar are
	 * 11-frame vertical strips, and the yes and no buttons are single 64 by 32 images.
	 */
	public TiledTextureRegion dialogoPirata;
	public TiledTextureRegion dedoBaja;
	public TiledTextureRegion dedoArrastra;
	public TiledTextureRegion dedoSube;
	public TiledTextureRegion flechaContinuar;
	public TextureRegion yesButtonAnimacionPirata;
	public TextureRegion noButtonAnimacionPirata;
	BitmapTextureAtlas dialogoPirataTexture, dedoBajaTexture, dedoArrastraTexture, dedoSubeTexture, flechaContinuarTexture;
	BitmapTextureAtlas yesButtonAnimacionPirataTexture;
	BitmapTextureAtlas noButtonAnimacionPirataTexture;
	/**
	 * botonInfo is an 11-frame strip packed into a narrow 32 by 512 atlas.
	 */
	public TiledTextureRegion botonInfo;
	BitmapTextureAtlas botonInfoTexture;
	
	/**
	 * Main-menu buttons are 15-frame strips in 256 by 2048 atlases, and the difficulty buttons are
	 * single images in 128 by 64 atlases. The horn uses an 11-column strip plus two single-tile
	 * states, pressed and stopped.
	 */
	public TiledTextureRegion botonUnJugador;
	public TiledTextureRegion botonDosJugadores;
	public TiledTextureRegion botonOpciones;
	public TextureRegion botonDificultadFacil;
	public TextureRegion botonDificultadMedio;
	public TextureRegion botonDificultadDificil;
	public TextureRegion botonDificultadMuyDificil;
	public TiledTextureRegion botonBocina;
	public TiledTextureRegion botonBocinaParada;
	public TiledTextureRegion botonBocinaApretada;
	
	/**
	 * Online-menu buttons, each a 30-frame strip in a 64 by 2048 atlas.
	 */
	public TiledTextureRegion botonActualizar;
	public TiledTextureRegion botonSetNick;
	public TiledTextureRegion botonBuscarJugador;

	BitmapTextureAtlas botonActualizarTexture;
	BitmapTextureAtlas botonSetNickTexture;
	BitmapTextureAtlas botonBuscarJugadorTexture;
	

	BitmapTextureAtlas botonUnJugadorTexture;
	BitmapTextureAtlas botonDosJugadoresTexture;
	BitmapTextureAtlas botonOpcionesTexture;
	
	BitmapTextureAtlas botonDificultadFacilTexture;
	BitmapTextureAtlas botonDificultadMedioTexture;
	BitmapTextureAtlas botonDificultadDificilTexture;
	BitmapTextureAtlas botonDificultadMuyDificilTexture;
	BitmapTextureAtlas botonBocinaTexture;
	BitmapTextureAtlas botonBocinaParadaTexture;
	BitmapTextureAtlas botonBocinaApretadaTexture;
	
	BitmapTextureAtlas casillaNormalTexture;
	BitmapTextureAtlas loadingTexture;
	BitmapTextureAtlas loadingSinInteriorTexture;
	BitmapTextureAtlas abrirMapaTexture;
	BitmapTextureAtlas mapaQuemado1Texture;
	BitmapTextureAtlas mapaQuemado2Texture;
	BitmapTextureAtlas cambiarVistaTexture;
	BitmapTextureAtlas cambiarVista2Texture;
	BitmapTextureAtlas botonOnlineTexture;
	BitmapTextureAtlas botonBluetoothTexture;
	BitmapTextureAtlas botonCheckTexture;
	BitmapTextureAtlas botonLocal2JugadoresTexture;

	/**
	 * Main-menu scenery strips: palm tree with 11 frames; beach, seagulls and clouds with 12
	 * frames each; and the Pulsa prompt with 11 frames in a 128 by 1024 atlas.
	 */
	BitmapTextureAtlas palmeraMenuPrincipalTexture;
	public TiledTextureRegion palmeraMenuPrincipal;
	BitmapTextureAtlas playaMenuPrincipalTexture;
	public TiledTextureRegion playaMenuPrincipal;
	BitmapTextureAtlas gaviotasMenuPrincipalTexture;
	public TiledTextureRegion gaviotasMenuPrincipal;
	public TiledTextureRegion botonPulsa;
	BitmapTextureAtlas botonPulsaTexture;
	BitmapTextureAtlas nubesMenuPrincipalTexture;
	public TiledTextureRegion nubesMenuPrincipal;

	/**
	 * Single image with the main menu's foreground objects, drawn over the sand background.
	 */
	BitmapTextureAtlas baseObjetosMenuPrincipalTexture;
	public TextureRegion baseObjetosMenuPrincipal;
	
	/**
	 * Difficulty-menu scenery: eyes, clouds and palms with 11 frames, the mouth with 10, the
	 * laughing mouth with 2, and single images for undergrowth and sand details.
	 */
	BitmapTextureAtlas ojosMenuDificultadTexture;
	public TiledTextureRegion ojosMenuDificultad;
	BitmapTextureAtlas nubesMenuDificultadTexture;
	public TiledTextureRegion nubesMenuDificultad;
	BitmapTextureAtlas bocaMenuDificultadTexture;
	public TiledTextureRegion bocaMenuDificultad;
	BitmapTextureAtlas bocaRisaMenuDificultadTexture;
	public TiledTextureRegion bocaRisaMenuDificultad;
	BitmapTextureAtlas malezaMenuDificultadTexture;
	public TextureRegion malezaMenuDificultad;
	BitmapTextureAtlas palmerasMenuDificultadTexture;
	public TiledTextureRegion palmerasMenuDificultad;
	BitmapTextureAtlas detallesArenaMenuDificultadTexture;
	public TextureRegion detallesArenaMenuDificultad;
	/**
	 * Pirate entry and exit animations for the difficulty menu, each an 11-frame vertical strip.
	 */
	public TiledTextureRegion entradaPirataMenuDificultad;
	BitmapTextureAtlas entradaPirataMenuDificultadTexture;
	public TiledTextureRegion salidaPirataMenuDificultad;
	BitmapTextureAtlas salidaPirataMenuDificultadTexture;
	/**
	 * Difficulty-menu lettering strips with 6 and 10 frames.
	 */
	public TiledTextureRegion escogeMenuDificultad;
	BitmapTextureAtlas escogeMenuDificultadTexture;
	public TiledTextureRegion dificultadMenuDificultad;
	BitmapTextureAtlas dificultadMenuDificultadTexture;
	/**
	 * Three 11-frame coin strips from the board's Doblon folder: exit, sway and shadow.
	 */
	public TiledTextureRegion salidaDoblon;
	BitmapTextureAtlas salidaDoblonTexture;
	public TiledTextureRegion contoneoDoblon;
	BitmapTextureAtlas contoneoDoblonTexture;
	public TiledTextureRegion sombraDoblon;
	BitmapTextureAtlas sombraDoblonTexture;
	/**
	 * Single-tile pause title from Partida/MenuPausa/Titulo.
	 */
	public TiledTextureRegion tituloPausa;
	BitmapTextureAtlas tituloPausaTexture;
	
	/**
	 * Single coin image in a 32 by 32 atlas.
	 */
	public TextureRegion doblonSmall;
	BitmapTextureAtlas doblonSmallTexture;

	/**
	 * Single-tile horizontal and vertical buttons from the board's button folder, each in a 128 by
	 * 32 atlas.
	 */
	public TiledTextureRegion botonHVHorizontal;
	public TiledTextureRegion botonHVVertical;

	BitmapTextureAtlas botonHVHorizontalTexture;
	BitmapTextureAtlas botonHVVerticalTexture;
	
	/**
	 * botonRemoveShip is a single 64 by 64 image. botonRandomReset is a 2-column strip, so each
	 * frame is half the image width.
	 */
	public TextureRegion botonRemoveShip;
	BitmapTextureAtlas botonRemoveShipTexture;
	public TiledTextureRegion botonRandomReset;
	BitmapTextureAtlas botonRandomResetTexture;
	/**
	 * barco2, barco3 and barco4Posiciones are single images from Partida/Botones. The botonBarco
	 * fields are 11-frame animated strips from the animation folder: horizontal for sizes 2 and 3,
	 * vertical for size 4.
	 */
	public TextureRegion barco2Posiciones;
	BitmapTextureAtlas barco2PosicionesTexture;
	public TextureRegion barco3Posiciones;
	BitmapTextureAtlas barco3PosicionesTexture;
	public TextureRegion barco4Posiciones;
	BitmapTextureAtlas barco4PosicionesTexture;
	public TiledTextureRegion botonBarco2Posiciones;
	BitmapTextureAtlas botonBarco2PosicionesTexture;
	public TiledTextureRegion botonBarco3Posiciones;
	BitmapTextureAtlas botonBarco3PosicionesTexture;
	public TiledTextureRegion botonBarco4Posiciones;
	BitmapTextureAtlas botonBarco4PosicionesTexture;
	/**
	 * Pause button, a 16-column strip in a 512 by 64 atlas.
	 */
	public TiledTextureRegion botonPausa;
	BitmapTextureAtlas botonPausaTexture;
	
	/**
	 * Credits screen assets: a shadow image plus 11-frame vertical strips for a wheel, lettering
	 * and two avatars.
	 */
	public TextureRegion sombraCreditos;
	BitmapTextureAtlas sombraCreditosTexture;
	public TiledTextureRegion ruletaCreditos;
	BitmapTextureAtlas ruletaCreditosTexture;
	public TiledTextureRegion letrasJulioCreditos;
	BitmapTextureAtlas letrasJulioCreditosTexture;
	public TiledTextureRegion letrasCarlosCreditos;
	BitmapTextureAtlas letrasCarlosCreditosTexture;
	public TiledTextureRegion avatarCarlosCreditos;
	BitmapTextureAtlas avatarCarlosCreditosTexture;
	public TiledTextureRegion avatarJulioCreditos;
	BitmapTextureAtlas avatarJulioCreditosTexture;
	public TiledTextureRegion letrasCreditos;
	BitmapTextureAtlas letrasCreditosTexture;
	public TiledTextureRegion circuloCarlosCreditos;
	BitmapTextureAtlas circuloCarlosCreditosTexture;
	public TiledTextureRegion circuloJulioCreditos;
	BitmapTextureAtlas circuloJulioCreditosTexture;

	
    /**
     * Screen identifiers stored in currentScene and switched on by onKeyDown. The TABLERO values
     * cover the board screens of single-player, local two-player, Bluetooth and online games. Each
     * value fixes which menu class onKeyDown casts menuP.getMenu() to.
     */
    public static enum escenas
    { 
    	MENU_PRINCIPAL,
	    MENU_OPCIONES,
	    MENU_DIFICULTAD,
	    MENU_2JUGADORES,
	    MENU_ONLINE,
	    MENU_BLUETOOTH,
	    TABLERO_JUGADOR,
	    TABLERO_MAQUINA,
	    TABLERO_JUGADOR1,
	    TABLERO_JUGADOR2,
	    TABLERO_PINCHA_J1,
	    TABLERO_PINCHA_J2,
	    TABLERO_JUGADOR_BLUETOOTH,
	    TABLERO_VACIO_BLUETOOTH,
	    TABLERO_JUGADOR1_ONLINE,
	    TABLERO_JUGADOR2_ONLINE,
	    SPLASH_SCREEN};
    	       
	/**
	 * The last lifecycle hook, run once onLoadScene's splash scene is active. The 0.1 second timer
	 * lets the engine draw the splash before the long loadResources call starts on the update
	 * thread, where update handlers run.
	 */
	@Override
	public void onLoadComplete() {
		mEngine.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// Removes this one-shot handler from the engine's update list before the work
				// starts.
				mEngine.unregisterUpdateHandler(pTimerHandler);
				// Runs synchronously, so the splash stays frozen on screen until every atlas and
				// font below is loaded.
				loadResources();
			    // Posted to the update thread, so the detach happens between scene updates rather
			    // than while the engine is walking the scene graph.
			    BattleShip.getGestor().runOnUpdateThread(new Runnable() {
			            @Override
			            public void run() {
			            	// Detaching the splash sprite fires its onDetached override, which
			            	// creates and paints MenuPrincipal. This must come after
			            	// loadResources, because the menu draws from regions created there.
			            	splashSC.getChild(FIRST_LAYER).detachChild(splash);
			            	// Removes the splash scene from any parent. Which scene the engine
			            	// shows next is left to MenuPrincipal.pintarMenuPrincipal.
			            	splashSC.detachSelf();
			            }
			          });
			}
		}));
	}

	@Override
	public Engine onLoadEngine() {
		// The camera covers world coordinates 0,0 to 480,320.
		mCamera = new ZoomCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Full screen, fixed landscape orientation, and a ratio policy that keeps the 480:320
		// aspect by letterboxing on screens of other shapes. The music and sound managers are
		// enabled on the engine.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera).setNeedsMusic(true).setNeedsSound(true));
	}

	/**
	 * Loads only the splash background and logo, so the splash can appear before the long
	 * loadResources call that onLoadComplete schedules.
	 */
	@Override
	public void onLoadResources() {
		// This base path is held by the factory, not by each call, so it applies to every later
		// createFromAsset, including all of loadResources. Every path in this class is therefore
		// relative to assets/gfx/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// Each atlas must be at least as large as its image, which is placed at the atlas's
		// top-left corner, 0,0.
		splashScreenFondoTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		splashScreenFondo = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.splashScreenFondoTexture, this, splashPath+backgroundPath+"baseFondo.png", 0, 0);
		logoOOBTexture = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		logoOOB = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.logoOOBTexture, this, splashPath+backgroundPath+"logoOob.png", 0, 0);
		// Uploads both atlases so onLoadScene can build the splash and logo sprites from them.
		mEngine.getTextureManager().loadTextures(splashScreenFondoTexture, logoOOBTexture);
	}
	
	/**
	 * Called once from onLoadComplete's timer. Each block creates a power-of-two atlas at least as
	 * large as its image and cuts a region at 0,0. Tiled calls take columns then rows: 1, 11 means
	 * one column of 11 frames stacked vertically, so each frame is one eleventh of the image
	 * height. 11, 1 means a horizontal strip. Nothing created here can be drawn until the
	 * loadTextures call at the end.
	 */
	public void loadResources(){
		// Single-image backgrounds come first. createFromAsset gives the region the size of the
		// image, not the size of the atlas.
		backgroundMenuPrincipalTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		backgroundMenuPrincipal = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundMenuPrincipalTexture, 
				this, 
				menuPrincipalPath+backgroundPath+"baseArenaMenuPrincipal.png", 0, 0);
		
		backgroundMenuDificultadTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		backgroundMenuDificultad = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundMenuDificultadTexture, 
				this, 
				menuDificultadPath+backgroundPath+"backgroundMenuDificultad.png", 0, 0);
		
		backgroundMenu2JugadoresTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		backgroundMenu2Jugadores = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundMenu2JugadoresTexture, 
				this, 
				menu2JugadoresPath+backgroundPath+"backgroundMenu2Jugadores.png", 0, 0);

		backgroundBackTableroTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		backgroundTableroBack = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundBackTableroTexture, 
				this, 
				partidaPath+backgroundPath+"backgroundTableroBackPartida.png", 0, 0);

		backgroundMidTableroTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		backgroundTableroMid = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundMidTableroTexture, 
				this, 
				partidaPath+backgroundPath+"backgroundTableroMidPartida.png", 0, 0);

		backgroundFrontTableroTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		backgroundTableroFront = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundFrontTableroTexture, 
				this, 
				partidaPath+backgroundPath+"backgroundTableroFrontPartida.png", 0, 0);
		
			// The tall 512 by 4096 atlases hold single-column strips; with 11 frames, an image
			// using the full height would give 372-pixel frames.
			backgroundMenuPausaTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			backgroundMenuPausa = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(backgroundMenuPausaTexture, 
					this, 
					partidaPath+menuPausaPath+animacionMenuPausaPath+backgroundPath+"menuPausaTira.png", 0, 0, 1, 11);
			
			backgroundMenuPausaInvertidoTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			backgroundMenuPausaInvertido = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(backgroundMenuPausaInvertidoTexture, 
					this, 
					partidaPath+menuPausaPath+animacionMenuPausaPath+backgroundPath+"menuPausaInvertidoTira.png", 0, 0,1, 11);
			
			dialogoPirataTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			dialogoPirata = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(dialogoPirataTexture, 
					this, 
					partidaPath+animacionPartidaPath+otrosPath+"dialogoPirataTira.png",
					0, 0, 1, 11);
			
			// 9 and 11 columns in a 1024-wide atlas: an image using the full width would give
			// frames about 113 and 93 pixels wide.
			miniPirataContoneoTexture = new BitmapTextureAtlas(1024, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			miniPirataContoneo = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(miniPirataContoneoTexture, 
					this, 
					partidaPath+animacionPartidaPath+otrosPath+"miniPirataFrenteContoneoTira.png", 0, 0, 9, 1);
			
			miniPirataTexture = new BitmapTextureAtlas(1024, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			miniPirata = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(miniPirataTexture, 
					this, 
					partidaPath+animacionPartidaPath+otrosPath+"miniPirataTira.png", 0, 0, 11, 1);
			
			// A 1, 1 tiled region is a single frame but can still be used where a
			// TiledTextureRegion is needed.
			miniPirataParadoTexture = new BitmapTextureAtlas(64, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			miniPirataParado = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(miniPirataParadoTexture, 
					this, 
					partidaPath+otrosPath+"pirataParado.png", 0, 0, 1, 1);
			
			// The three spider strips come from the same pause-menu Otros folder and differ only
			// in file name.
			arana1Texture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			arana1 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(arana1Texture, 
					this, 
					partidaPath+menuPausaPath+animacionMenuPausaPath+otrosPath+"arana1Tira.png", 0, 0, 1, 11);
			
			arana2Texture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			arana2 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(arana2Texture, 
					this, 
					partidaPath+menuPausaPath+animacionMenuPausaPath+otrosPath+"arana2Tira.png", 0, 0, 1, 11);
			
			arana3Texture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			arana3 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(arana3Texture, 
					this, 
					partidaPath+menuPausaPath+animacionMenuPausaPath+otrosPath+"arana3Tira.png", 0, 0, 1, 11);
		
			// These two paths skip the backgroundPath layer and read directly from
			// Menu2Jugadores/Rollos/.
			rolloIzquierdoTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			rolloIzquierdo = BitmapTextureAtlasTextureRegionFactory.createFromAsset(rolloIzquierdoTexture, 
					this, 
					menu2JugadoresPath+"Rollos/rolloIzquierdoMenu2Jugadores.png", 0, 0);
			rolloDerechoTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			rolloDerecho = BitmapTextureAtlasTextureRegionFactory.createFromAsset(rolloDerechoTexture, 
					this, 
					menu2JugadoresPath+"Rollos/rolloDerechoMenu2Jugadores.png", 0, 0);
		
			baseObjetosMenuPrincipalTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			baseObjetosMenuPrincipal = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.baseObjetosMenuPrincipalTexture, 
					this, 
					menuPrincipalPath+backgroundPath+"baseObjetosMenuPrincipal.png", 0, 0);
			
			// Main-menu animation strips live in named subfolders under
			// MenuPrincipal/AnimacionMenuPrincipal/.
			nubesMenuPrincipalTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			nubesMenuPrincipal = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(nubesMenuPrincipalTexture, 
				this, 
				menuPrincipalPath+animacionMenuPrincipalPath+"Nubes/nubesTira.png", 0, 0, 1, 12);
			
			palmeraMenuPrincipalTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			palmeraMenuPrincipal = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(palmeraMenuPrincipalTexture, 
					this, 
					menuPrincipalPath+animacionMenuPrincipalPath+"Palmera/palmeraTira.png", 0, 0, 1, 11);
				
			playaMenuPrincipalTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			playaMenuPrincipal = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(playaMenuPrincipalTexture, 
					this, 
					menuPrincipalPath+animacionMenuPrincipalPath+"Playa/playaTira.png", 0, 0, 1, 12);

			gaviotasMenuPrincipalTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			gaviotasMenuPrincipal = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gaviotasMenuPrincipalTexture, 
					this, 
					menuPrincipalPath+animacionMenuPrincipalPath+"Gaviotas/gaviotasTira.png", 0, 0, 1, 12);

			// The Pulsa strip needs only a 128-pixel-wide atlas, and its 11 frames stack in a
			// 1024-pixel height.
			botonPulsaTexture = new BitmapTextureAtlas(128, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			botonPulsa = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(botonPulsaTexture, 
					this, 
					menuPrincipalPath+animacionMenuPrincipalPath+"Pulsa/pulsaTira.png", 0, 0, 1, 11);
			
			tituloAppTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			tituloApp = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tituloAppTexture, 
					this, 
					menuPrincipalPath+animacionMenuPrincipalPath+"Letras/letrasTira.png", 0, 0, 1, 11);
			
			detallesArenaMenuDificultadTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			detallesArenaMenuDificultad = BitmapTextureAtlasTextureRegionFactory.createFromAsset(detallesArenaMenuDificultadTexture, 
					this, 
					menuDificultadPath+backgroundPath+"detallesArena.png", 0, 0);
			
			malezaMenuDificultadTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			malezaMenuDificultad = BitmapTextureAtlasTextureRegionFactory.createFromAsset(malezaMenuDificultadTexture, 
					this, 
					menuDificultadPath+backgroundPath+"maleza.png", 0, 0);
			
			palmerasMenuDificultadTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			palmerasMenuDificultad = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(palmerasMenuDificultadTexture, 
					this, 
					menuDificultadPath+animacionMenuDificultadPath+"Palmeras/palmerasTira.png", 0, 0, 1, 11);

			ojosMenuDificultadTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			ojosMenuDificultad = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(ojosMenuDificultadTexture, 
					this, 
					menuDificultadPath+animacionMenuDificultadPath+"Ojos/ojosTira.png", 0, 0, 1, 11);
		
			nubesMenuDificultadTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			nubesMenuDificultad = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(nubesMenuDificultadTexture, 
					this, 
					menuDificultadPath+animacionMenuDificultadPath+"Nubes/nubesTira.png", 0, 0, 1, 11);

			bocaMenuDificultadTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			bocaMenuDificultad = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bocaMenuDificultadTexture, 
					this, 
					menuDificultadPath+animacionMenuDificultadPath+"Boca/bocaTira.png", 0, 0, 1, 10);
			
			bocaRisaMenuDificultadTexture = new BitmapTextureAtlas(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			bocaRisaMenuDificultad = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bocaRisaMenuDificultadTexture, 
					this, 
					menuDificultadPath+animacionMenuDificultadPath+"Boca/bocaRisaTira.png", 0, 0, 1, 2);

			entradaPirataMenuDificultadTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			entradaPirataMenuDificultad = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(entradaPirataMenuDificultadTexture, 
					this, 
					menuDificultadPath+animacionMenuDificultadPath+"EntradaPirata/entradaPirataTira.png", 0, 0, 1, 11);
				
			salidaPirataMenuDificultadTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			salidaPirataMenuDificultad = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(salidaPirataMenuDificultadTexture, 
					this, 
					menuDificultadPath+animacionMenuDificultadPath+"SalidaPirata/salidaPirataTira.png", 0, 0, 1, 11);
			
			escogeMenuDificultadTexture = new BitmapTextureAtlas(512, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			escogeMenuDificultad = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(escogeMenuDificultadTexture, 
					this, 
					menuDificultadPath+animacionMenuDificultadPath+"Letras/escogeTira.png", 0, 0, 1, 6);
			
			dificultadMenuDificultadTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			dificultadMenuDificultad = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(dificultadMenuDificultadTexture, 
					this, 
					menuDificultadPath+animacionMenuDificultadPath+"Letras/dificultadTira.png", 0, 0, 1, 10);

			// Options-menu icons are single images in small atlases (128 by 128 and 64 by 64)
			// sized to their images.
			creditosIconTexture = new BitmapTextureAtlas(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			creditosIcon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(creditosIconTexture, 
					this, 
					menuOpcionesPath+otrosPath+"creditosIcon.png", 0, 0);
			
			backgroundMenuOpcionesTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			backgroundMenuOpciones = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(backgroundMenuOpcionesTexture, 
					this, 
					menuOpcionesPath+animacionMenuOpcionesPath+"animacion_menuOpcionesTira.png", 0, 0, 1, 11);
			
			doblonSmallTexture = new BitmapTextureAtlas(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			doblonSmall = BitmapTextureAtlasTextureRegionFactory.createFromAsset(doblonSmallTexture, 
					this, 
					partidaPath+otrosPath+"doblonSmall.png", 0, 0);
			
			notificationIconTexture = new BitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			notificationIcon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(notificationIconTexture, 
					this, 
					menuOpcionesPath+otrosPath+"notificationIcon.png", 0, 0);
			
			cleanLoginDataTexture = new BitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			cleanLoginData = BitmapTextureAtlasTextureRegionFactory.createFromAsset(cleanLoginDataTexture, 
					this, 
					menuOpcionesPath+otrosPath+"cleanLoginData.png", 0, 0);
			
			// 30 rows in a 2048-pixel atlas: an image using the full height would give frames
			// about 68 pixels tall.
			botonActualizarTexture = new BitmapTextureAtlas(64, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			botonActualizar = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(botonActualizarTexture, 
					this, 
					menuOnlinePath+animacionMenuOnlinePath+botonesPath+"btnActualizarTira.png", 0, 0, 1, 30);
			
			botonSetNickTexture = new BitmapTextureAtlas(64, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			botonSetNick = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(botonSetNickTexture, 
					this, 
					menuOnlinePath+animacionMenuOnlinePath+botonesPath+"btnSetNickTira.png", 0, 0, 1, 30);
			
			botonBuscarJugadorTexture = new BitmapTextureAtlas(64, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			botonBuscarJugador = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(botonBuscarJugadorTexture, 
					this, 
					menuOnlinePath+animacionMenuOnlinePath+botonesPath+"btnBuscarJugadorTira.png", 0, 0, 1, 30);
			
			sombraCreditosTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			sombraCreditos = BitmapTextureAtlasTextureRegionFactory.createFromAsset(sombraCreditosTexture, 
					this, 
					creditosPath+otrosPath+"sombraCreditos.png", 0, 0);
			
			ruletaCreditosTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			ruletaCreditos = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(ruletaCreditosTexture, 
					this, 
					creditosPath+animacionCreditosPath+"Ruleta/ruletaTira.png", 0, 0, 1, 11);
			
			letrasJulioCreditosTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			letrasJulioCreditos = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(letrasJulioCreditosTexture, 
					this, 
					creditosPath+animacionCreditosPath+"LetrasPedro/letrasPedroTira.png", 0, 0, 1, 11);
			
			letrasCarlosCreditosTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			letrasCarlosCreditos = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(letrasCarlosCreditosTexture, 
					this, 
					creditosPath+animacionCreditosPath+"LetrasLuis/letrasLuisTira.png", 0, 0, 1, 11);
			
			letrasCreditosTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			letrasCreditos = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(letrasCreditosTexture, 
					this, 
					creditosPath+animacionCreditosPath+"Creditos/creditosTira.png", 0, 0, 1, 11);
			
			avatarJulioCreditosTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			avatarJulioCreditos = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(avatarJulioCreditosTexture, 
					this, 
					creditosPath+animacionCreditosPath+"AvatarPedro/avatarPedroTira.png", 0, 0, 1, 11);
			
			avatarCarlosCreditosTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			avatarCarlosCreditos = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(avatarCarlosCreditosTexture, 
					this, 
					creditosPath+animacionCreditosPath+"AvatarLuis/avatarLuisTira.png", 0, 0, 1, 11);
			
			// Board intro strips read from Partida/AnimacionPartida/Intro/, with different frame
			// counts per file.
			abrirMapaTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			abrirMapa = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(abrirMapaTexture, 
					this, 
					partidaPath+animacionPartidaPath+introPath+"abrirMapaTira.png", 0, 0, 1, 10);
			
			mapaQuemado1Texture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mapaQuemado1 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mapaQuemado1Texture, 
					this, 
					partidaPath+animacionPartidaPath+introPath+"mapaQuemadoTira1.png", 0, 0, 1, 12);
			
			mapaQuemado2Texture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mapaQuemado2 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mapaQuemado2Texture, 
					this, 
					partidaPath+animacionPartidaPath+introPath+"mapaQuemadoTira2.png", 0, 0, 1, 8);
			
			sombraDoblonTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			sombraDoblon = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sombraDoblonTexture, 
					this, 
					partidaPath+animacionPartidaPath+doblonPath+"sombraTira.png", 0, 0, 1, 11);
			
			salidaDoblonTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			salidaDoblon = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(salidaDoblonTexture, 
					this, 
					partidaPath+animacionPartidaPath+doblonPath+"salidaTira.png", 0, 0, 1, 11);
			
			contoneoDoblonTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			contoneoDoblon = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(contoneoDoblonTexture, 
					this, 
					partidaPath+animacionPartidaPath+doblonPath+"contoneoTira.png", 0, 0, 1, 11);
			
			// The eight tutorial images are loaded the same way and differ only in the number in
			// the file name.
			tutorialFaseAddBarcos1Texture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			tutorialFaseAddBarcos1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tutorialFaseAddBarcos1Texture, 
					this, 
					partidaPath+ayudaPath+"Tutorial/Imagen1.png", 0, 0);
			
			tutorialFaseAddBarcos2Texture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			tutorialFaseAddBarcos2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tutorialFaseAddBarcos2Texture, 
					this, 
					partidaPath+ayudaPath+"Tutorial/Imagen2.png", 0, 0);
			
			tutorialFaseAddBarcos3Texture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			tutorialFaseAddBarcos3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tutorialFaseAddBarcos3Texture, 
					this, 
					partidaPath+ayudaPath+"Tutorial/Imagen3.png", 0, 0);
			
			tutorialFaseAddBarcos4Texture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			tutorialFaseAddBarcos4 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tutorialFaseAddBarcos4Texture, 
					this, 
					partidaPath+ayudaPath+"Tutorial/Imagen4.png", 0, 0);
			
			tutorialFaseAddBarcos5Texture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			tutorialFaseAddBarcos5 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tutorialFaseAddBarcos5Texture, 
					this, 
					partidaPath+ayudaPath+"Tutorial/Imagen5.png", 0, 0);
			
			tutorialFaseAddBarcos6Texture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			tutorialFaseAddBarcos6 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tutorialFaseAddBarcos6Texture, 
					this, 
					partidaPath+ayudaPath+"Tutorial/Imagen6.png", 0, 0);
			
			tutorialFaseAddBarcos7Texture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			tutorialFaseAddBarcos7 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tutorialFaseAddBarcos7Texture, 
					this, 
					partidaPath+ayudaPath+"Tutorial/Imagen7.png", 0, 0);
			
			tutorialFaseAddBarcos8Texture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			tutorialFaseAddBarcos8 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tutorialFaseAddBarcos8Texture, 
					this, 
					partidaPath+ayudaPath+"Tutorial/Imagen8.png", 0, 0);

			// The help animations under Partida/Ayuda/AnimacionAyuda/ are 11-frame vertical
			// strips.
			flechaContinuarTexture = new BitmapTextureAtlas(128, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			flechaContinuar = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(flechaContinuarTexture,
					this,
					partidaPath+ayudaPath+animacionAyudaPath+"Flecha/flechaTira.png", 0, 0, 1, 11);
			
			dedoBajaTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			dedoBaja = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(dedoBajaTexture, 
					this, 
					partidaPath+ayudaPath+animacionAyudaPath+"DedoBaja/dedoBajaTira.png", 0, 0, 1, 11);
			
			dedoArrastraTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			dedoArrastra = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(dedoArrastraTexture, 
					this, 
					partidaPath+ayudaPath+animacionAyudaPath+"DedoArrastra/dedoArrastraTira.png", 0, 0, 1, 11);
			
			dedoSubeTexture = new BitmapTextureAtlas(512, 4096, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			dedoSube = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(dedoSubeTexture, 
					this, 
					partidaPath+ayudaPath+animacionAyudaPath+"DedoSube/dedoSubeTira.png", 0, 0, 1, 11);
			
			// Narrow 32 by 512 atlas; the info button is an 11-frame strip.
			botonInfoTexture = new BitmapTextureAtlas(32, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			botonInfo = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(botonInfoTexture, 
					this, 
					partidaPath+ayudaPath+animacionAyudaPath+"BotonInfo/botonInfoTira.png", 0, 0,1, 11);
		
		// Each banner set is split into three part strips, P1 to P3, with 7, 8 and 7 frames, each
		// held in a 512 by 2048 atlas.
		tuTurnoP1Texture = new BitmapTextureAtlas(512, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		tuTurnoP1 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tuTurnoP1Texture, 
				this, 
				partidaPath+animacionPartidaPath+turnosPath+"TuTurno/tuturnoP1Tira.png", 0, 0, 1, 7);
		
		tuTurnoP2Texture = new BitmapTextureAtlas(512, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		tuTurnoP2 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tuTurnoP2Texture, 
				this, 
				partidaPath+animacionPartidaPath+turnosPath+"TuTurno/tuturnoP2Tira.png", 0, 0, 1, 8);
		
		tuTurnoP3Texture = new BitmapTextureAtlas(512, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		tuTurnoP3 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tuTurnoP3Texture, 
				this, 
				partidaPath+animacionPartidaPath+turnosPath+"TuTurno/tuturnoP3Tira.png", 0, 0, 1, 7);
		
		turnoRivalP1Texture = new BitmapTextureAtlas(512, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		turnoRivalP1 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(turnoRivalP1Texture, 
				this, 
				partidaPath+animacionPartidaPath+turnosPath+"TurnoRival/turnoRivalP1Tira.png", 0, 0, 1, 7);
		
		turnoRivalP2Texture = new BitmapTextureAtlas(512, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		turnoRivalP2 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(turnoRivalP2Texture, 
				this, 
				partidaPath+animacionPartidaPath+turnosPath+"TurnoRival/turnoRivalP2Tira.png", 0, 0, 1, 8);
		
		turnoRivalP3Texture = new BitmapTextureAtlas(512, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		turnoRivalP3 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(turnoRivalP3Texture, 
				this, 
				partidaPath+animacionPartidaPath+turnosPath+"TurnoRival/turnoRivalP3Tira.png", 0, 0, 1, 7);
		
		turnoJ1P1Texture = new BitmapTextureAtlas(512, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		turnoJ1P1 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(turnoJ1P1Texture, 
				this, 
				partidaPath+animacionPartidaPath+turnosPath+"TurnoJ1/turnoJ1P1Tira.png", 0, 0, 1, 7);
		
		turnoJ1P2Texture = new BitmapTextureAtlas(512, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		turnoJ1P2 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(turnoJ1P2Texture, 
				this, 
				partidaPath+animacionPartidaPath+turnosPath+"TurnoJ1/turnoJ1P2Tira.png", 0, 0, 1, 8);
		
		turnoJ1P3Texture = new BitmapTextureAtlas(512, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		turnoJ1P3 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(turnoJ1P3Texture, 
				this, 
				partidaPath+animacionPartidaPath+turnosPath+"TurnoJ1/turnoJ1P3Tira.png", 0, 0, 1, 7);
		
		turnoJ2P1Texture = new BitmapTextureAtlas(512, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		turnoJ2P1 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(turnoJ2P1Texture, 
				this, 
				partidaPath+animacionPartidaPath+turnosPath+"TurnoJ2/turnoJ2P1Tira.png", 0, 0, 1, 7);
		
		turnoJ2P2Texture = new BitmapTextureAtlas(512, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		turnoJ2P2 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(turnoJ2P2Texture, 
				this, 
				partidaPath+animacionPartidaPath+turnosPath+"TurnoJ2/turnoJ2P2Tira.png", 0, 0, 1, 8);
		
		turnoJ2P3Texture = new BitmapTextureAtlas(512, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		turnoJ2P3 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(turnoJ2P3Texture, 
				this, 
				partidaPath+animacionPartidaPath+turnosPath+"TurnoJ2/turnoJ2P3Tira.png", 0, 0, 1, 7);
		
		// Main-menu buttons use 15-frame vertical strips in 256 by 2048 atlases.
		botonUnJugadorTexture = new BitmapTextureAtlas(256, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonUnJugador = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(botonUnJugadorTexture, 
				this, 
				menuPrincipalPath+animacionMenuPrincipalPath+botonesPath+"unJugadorBotonTira.png", 0, 0, 1, 15);
		
		botonDosJugadoresTexture = new BitmapTextureAtlas(256, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonDosJugadores = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(botonDosJugadoresTexture, 
				this, 
				menuPrincipalPath+animacionMenuPrincipalPath+botonesPath+"dosJugadoresBotonTira.png", 0, 0, 1, 15);
		
		botonOpcionesTexture = new BitmapTextureAtlas(256, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonOpciones = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(botonOpcionesTexture, 
				this, 
				menuPrincipalPath+animacionMenuPrincipalPath+botonesPath+"opcionesCartelMaderaTira.png", 0, 0, 1, 15);
		
		// Difficulty buttons are single images. Their 128 by 64 atlases bound each image to that
		// size.
		botonDificultadFacilTexture = new BitmapTextureAtlas(128, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonDificultadFacil = BitmapTextureAtlasTextureRegionFactory.createFromAsset(botonDificultadFacilTexture, 
				this, 
				menuDificultadPath+botonesPath+"botonFacilMenuDificultad.png", 0, 0);
		
		botonDificultadMedioTexture = new BitmapTextureAtlas(128, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonDificultadMedio = BitmapTextureAtlasTextureRegionFactory.createFromAsset(botonDificultadMedioTexture, 
				this, 
				menuDificultadPath+botonesPath+"botonMedioMenuDificultad.png", 0, 0);
		
		botonDificultadDificilTexture = new BitmapTextureAtlas(128, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonDificultadDificil = BitmapTextureAtlasTextureRegionFactory.createFromAsset(botonDificultadDificilTexture, 
				this, 
				menuDificultadPath+botonesPath+"botonDificilMenuDificultad.png", 0, 0);
		
		botonDificultadMuyDificilTexture = new BitmapTextureAtlas(128, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonDificultadMuyDificil = BitmapTextureAtlasTextureRegionFactory.createFromAsset(botonDificultadMuyDificilTexture, 
				this, 
				menuDificultadPath+botonesPath+"botonMuyDificilMenuDificultad.png", 0, 0);

		botonLocal2JugadoresTexture = new BitmapTextureAtlas(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonLocal2Jugadores = BitmapTextureAtlasTextureRegionFactory.createFromAsset(botonLocal2JugadoresTexture, 
				this, 
				menu2JugadoresPath+botonesPath+"botonLocalMenu2Jugadores.png", 0, 0);
		
		botonOnlineTexture = new BitmapTextureAtlas(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonOnline = BitmapTextureAtlasTextureRegionFactory.createFromAsset(botonOnlineTexture, 
				this, 
				menu2JugadoresPath+botonesPath+"botonOnlineMenu2Jugadores.png", 0, 0);
		
		botonBluetoothTexture = new BitmapTextureAtlas(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonBluetooth = BitmapTextureAtlasTextureRegionFactory.createFromAsset(botonBluetoothTexture, 
				this, 
				menu2JugadoresPath+botonesPath+"botonBluetoothMenu2Jugadores.png", 0, 0);
		
		// The Bluetooth buttons read from Partida/MenuBluetooth/AnimacionMenuBluetooth/Botones/,
		// under the board folder rather than a top-level menu folder.
		botonServidorBluetoothTexture = new BitmapTextureAtlas(256, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonServidorBluetooth = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(botonServidorBluetoothTexture, 
				this, 
				partidaPath+menuBluetoothPath+animacionMenuBluetoothPath+botonesPath+"botonServidorTira.png", 0, 0, 1, 8);
		
		botonClienteBluetooth1Texture = new BitmapTextureAtlas(256, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonClienteBluetooth1 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(botonClienteBluetooth1Texture, 
				this, 
				partidaPath+menuBluetoothPath+animacionMenuBluetoothPath+botonesPath+"botonClienteTiraP1.png", 0, 0, 1, 10);
		botonClienteBluetooth2Texture = new BitmapTextureAtlas(256, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonClienteBluetooth2 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(botonClienteBluetooth2Texture, 
				this, 
				partidaPath+menuBluetoothPath+animacionMenuBluetoothPath+botonesPath+"botonClienteTiraP2.png", 0, 0, 1, 10);
		
		// Single-tile regions from 128 by 32 atlases.
		botonHVHorizontalTexture = new BitmapTextureAtlas(128, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonHVHorizontal = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(botonHVHorizontalTexture, 
				this, 
				partidaPath+botonesPath+"botonHVHorizontalPartida.png", 0, 0, 1, 1);
		
		botonHVVerticalTexture = new BitmapTextureAtlas(128, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonHVVertical = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(botonHVVerticalTexture, 
				this, 
				partidaPath+botonesPath+"botonHVVerticalPartida.png", 0, 0, 1, 1);
		
		// botonBarco2 and botonBarco3 are 11-column horizontal strips: an image filling 1024 or
		// 2048 pixels gives frames about 93 or 186 pixels wide.
		botonBarco2PosicionesTexture = new BitmapTextureAtlas(1024, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonBarco2Posiciones = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(botonBarco2PosicionesTexture, 
				this, 
				partidaPath+animacionPartidaPath+botonesPath+"botonBarco2PosicionesPartida.png", 0, 0, 11, 1);
		
		botonBarco3PosicionesTexture = new BitmapTextureAtlas(2048, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonBarco3Posiciones = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(botonBarco3PosicionesTexture, 
				this, 
				partidaPath+animacionPartidaPath+botonesPath+"botonBarco3PosicionesPartida.png", 0, 0, 11, 1);
		
		// Unlike the two above, the 4-position ship button is an 11-row vertical strip in a 128 by
		// 512 atlas.
		botonBarco4PosicionesTexture = new BitmapTextureAtlas(128, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonBarco4Posiciones = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(botonBarco4PosicionesTexture, 
				this, 
				partidaPath+animacionPartidaPath+botonesPath+"botonBarco4PosicionesPartida.png", 0, 0, 1, 11);
		
		// Two columns: the image is split into left and right frames of equal width.
		botonRandomResetTexture = new BitmapTextureAtlas(128, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonRandomReset = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(botonRandomResetTexture, 
				this, 
				partidaPath+botonesPath+"botonLimpiarResetPartida.png", 0, 0, 2, 1);
		
		botonRemoveShipTexture = new BitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonRemoveShip = BitmapTextureAtlasTextureRegionFactory.createFromAsset(botonRemoveShipTexture, 
				this, 
				partidaPath+botonesPath+"botonQuitarBarcoPartida.png", 0, 0);
		
		// The horn animation is an 11-column strip, with separate single-tile images for the
		// pressed and stopped states.
		botonBocinaTexture = new BitmapTextureAtlas(1024, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonBocina = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(botonBocinaTexture, 
				this, 
				partidaPath+menuPausaPath+animacionMenuPausaPath+botonesPath+"bocinaParte1Tira.png", 0, 0, 11, 1);
		
		botonBocinaApretadaTexture = new BitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonBocinaApretada = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(botonBocinaApretadaTexture, 
				this, 
				partidaPath+menuPausaPath+botonesPath+"botonBocinaApretadaPartida.png", 0, 0, 1, 1);
		
		botonBocinaParadaTexture = new BitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonBocinaParada = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(botonBocinaParadaTexture, 
				this, 
				partidaPath+menuPausaPath+botonesPath+"botonBocinaParadaPartida.png", 0, 0, 1, 1);
		
		// 16 columns in a 512-wide atlas: an image filling it gives 32-pixel frames.
		botonPausaTexture = new BitmapTextureAtlas(512, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonPausa = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(botonPausaTexture, 
				this, 
				partidaPath+animacionPartidaPath+botonesPath+"botonPausaPartida.png", 0, 0, 16, 1);
		
		// Both view-switch buttons and the start button are two-frame vertical strips.
		cambiarVistaTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		cambiarVista = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(cambiarVistaTexture, 
				this, 
				partidaPath+botonesPath+"botonCambiarVistaTableroRivalPartida.png", 0, 0, 1, 2);
		
		cambiarVista2Texture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		cambiarVista2 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(cambiarVista2Texture, 
				this, 
				partidaPath+botonesPath+"botonCambiarVistaTuTableroPartida.png", 0, 0, 1, 2);
		
		botonCheckTexture = new BitmapTextureAtlas(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		botonCheck = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(botonCheckTexture, 
				this, 
				partidaPath+botonesPath+"botonIniciarPartida.png", 0, 0, 1, 2);
		
		// Single-tile titles for the Bluetooth client, Bluetooth server and pause screens, each in
		// a 256 by 128 atlas.
		tituloClienteBluetoothTexture = new BitmapTextureAtlas(256,  128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		tituloClienteBluetooth = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tituloClienteBluetoothTexture,
				this,
				partidaPath+menuBluetoothPath+tituloPath+"tituloClienteMenuBluetooth.png", 0, 0, 1, 1);
		
		tituloServidorBluetoothTexture = new BitmapTextureAtlas(256,  128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		tituloServidorBluetooth = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tituloServidorBluetoothTexture,
				this,
				partidaPath+menuBluetoothPath+tituloPath+"tituloServidorMenuBluetooth.png", 0, 0, 1, 1);
		
		tituloPausaTexture = new BitmapTextureAtlas(256,  128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		tituloPausa = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tituloPausaTexture,
				this,
				partidaPath+menuPausaPath+tituloPath+"tituloPausa.png", 0, 0, 1, 1);
		
		// 8-frame title strip in a 256 by 1024 atlas. The options title below is a plain single
		// image.
		tituloMenu2JugadoresTexture = new BitmapTextureAtlas(256,  1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		tituloMenu2Jugadores = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tituloMenu2JugadoresTexture, 
				this, 
				menu2JugadoresPath+animacionMenu2JugadoresPath+tituloPath+"tituloMenu2Jugadores.png", 0, 0, 1, 8);
			
		tituloMenuOpcionesTexture = new BitmapTextureAtlas(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		tituloMenuOpciones = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tituloMenuOpcionesTexture, 
				this, 
				menuOpcionesPath+tituloPath+"tituloMenuOpciones.png", 0, 0);
		

		// Font arguments are atlas, typeface, size in pixels, antialiasing and colour. Each font
		// renders its glyphs into its own 256 by 256 atlas.
		mFontTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFont = new Font(mFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 32, true, Color.BLACK);

		textoNumeroBarcosTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		textoNumeroBarcos = new Font(textoNumeroBarcosTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 18, true, Color.BLACK);
		
		mFontTextureWhiteLarge = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFontWhiteLarge = new Font(mFontTextureWhiteLarge, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 32, true, Color.WHITE);
		
		mFontTextureWhiteMedium = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFontWhiteMedium = new Font(mFontTextureWhiteMedium, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 20, true, Color.WHITE);
		
		mFontTextureBlackMedium = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFontBlackMedium = new Font(mFontTextureBlackMedium, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 20, true, Color.BLACK);
		
		mFontBlackSmallTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFontBlackSmall = new Font(mFontBlackSmallTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 16, true, Color.BLACK);
				
		mFontBlackSmallNormalTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The only non-bold font: NORMAL weight, 12 pixels, black.
		mFontBlackSmallNormal = new Font(mFontBlackSmallNormalTexture, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 12, true, Color.BLACK);
						
		 // Both pause-menu button images share mMenuTexture. The second is placed 75 pixels down,
		 // so the two must not overlap and must both fit in 256 by 256.
		 mMenuTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		 mMenuResetTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMenuTexture, this, partidaPath+menuPausaPath+botonesPath+"botonSalirAlMenuPartida.png", 0, 0);
		 // The back button's region starts at y 75 inside the shared atlas.
		 mMenuBackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMenuTexture, this, partidaPath+menuPausaPath+botonesPath+"botonVolverPartida.png", 0, 75);
		
		// Board cell strip: 11 columns in a 512 by 32 atlas.
		casillaNormalTexture = new BitmapTextureAtlas(512,  32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		casillaNormal =  BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(casillaNormalTexture, 
				this, 
				partidaPath+animacionPartidaPath+botonesPath+"casillaTira.png", 0, 0, 11, 1);
		
		// Two 15-frame loading strips, one from timonInteriorTira.png and one from timonTira.png,
		// in 128 by 2048 atlases.
		loadingTexture = new BitmapTextureAtlas(128,2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		loading = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(loadingTexture, 
				this, 
				loadingPath+"timonInteriorTira.png", 0, 0, 1, 15);
		
		loadingSinInteriorTexture = new BitmapTextureAtlas(128,2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		loadingSinInterior = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(loadingSinInteriorTexture, 
				this, 
				loadingPath+"timonTira.png", 0, 0, 1, 15);
		
		// Sans-serif bold at 16 pixels, with the brown colour built from red 96, green 52, blue
		// 28.
		textoBrownTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		textoBrown = new Font(textoBrownTexture, Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD), 16, true, Color.rgb(96, 52, 28));
		
		// Single-image ship buttons read from Partida/Botones, distinct from the animated strips
		// of the same file name under the animation folder.
		barco4PosicionesTexture = new BitmapTextureAtlas(128,32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		barco4Posiciones = BitmapTextureAtlasTextureRegionFactory.createFromAsset(barco4PosicionesTexture, this, partidaPath+botonesPath+"botonBarco4PosicionesPartida.png", 0, 0);
		
		barco3PosicionesTexture = new BitmapTextureAtlas(128,32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		barco3Posiciones = BitmapTextureAtlasTextureRegionFactory.createFromAsset(barco3PosicionesTexture, this, partidaPath+botonesPath+"botonBarco3PosicionesPartida.png", 0, 0);
				
		barco2PosicionesTexture = new BitmapTextureAtlas(64,32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		barco2Posiciones = BitmapTextureAtlasTextureRegionFactory.createFromAsset(barco2PosicionesTexture, this, partidaPath+botonesPath+"botonBarco2PosicionesPartida.png", 0, 0);
			
		// Yes and no buttons read from the difficulty menu's Botones folder, each in a 64 by 32
		// atlas.
		yesButtonAnimacionPirataTexture = new BitmapTextureAtlas(64,32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		yesButtonAnimacionPirata = BitmapTextureAtlasTextureRegionFactory.createFromAsset(yesButtonAnimacionPirataTexture, this, menuDificultadPath+botonesPath+"si.png", 0, 0);
			
		noButtonAnimacionPirataTexture = new BitmapTextureAtlas(64,32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		noButtonAnimacionPirata = BitmapTextureAtlasTextureRegionFactory.createFromAsset(noButtonAnimacionPirataTexture, this, menuDificultadPath+botonesPath+"no.png", 0, 0);
		
		// Fonts need two steps: their atlases are uploaded here and the fonts are then registered
		// with the font manager below. A new font needs a line in both lists.
		mEngine.getTextureManager().loadTexture(this.mFontTexture);
		mEngine.getTextureManager().loadTexture(this.mFontTextureWhiteLarge);
		mEngine.getTextureManager().loadTexture(this.mFontTextureBlackMedium);
		mEngine.getTextureManager().loadTexture(this.mFontTextureWhiteMedium);
		mEngine.getTextureManager().loadTexture(this.mFontBlackSmallTexture);
		mEngine.getTextureManager().loadTexture(this.mFontBlackSmallNormalTexture);
		mEngine.getTextureManager().loadTexture(this.textoNumeroBarcosTexture);
		mEngine.getTextureManager().loadTexture(this.textoBrownTexture);
		// Registering with the font manager lets the engine keep each font's glyph atlas up to
		// date as text is drawn.
		mEngine.getFontManager().loadFont(this.mFont);
		mEngine.getFontManager().loadFont(this.mFontWhiteLarge);
		mEngine.getFontManager().loadFont(this.mFontBlackMedium);
		mEngine.getFontManager().loadFont(this.mFontWhiteMedium);
		mEngine.getFontManager().loadFont(this.mFontBlackSmallNormal);
		mEngine.getFontManager().loadFont(this.mFontBlackSmall);
		mEngine.getFontManager().loadFont(this.textoNumeroBarcos);
		mEngine.getFontManager().loadFont(this.textoBrown);
		
		
		// Uploads the image atlases in one call. An atlas created above but left out of this list
		// never reaches the GPU, so a new asset needs both its creation block and an entry here.
		mEngine.getTextureManager().loadTextures(
												cambiarVista2Texture,
												yesButtonAnimacionPirataTexture,
												noButtonAnimacionPirataTexture,
												turnoRivalP1Texture,
												turnoRivalP2Texture,
												turnoRivalP3Texture,
												tuTurnoP1Texture,
												tuTurnoP2Texture,
												tuTurnoP3Texture,
												turnoJ1P1Texture,
												turnoJ1P2Texture,
												turnoJ1P3Texture,
												turnoJ2P1Texture,
												turnoJ2P2Texture,
												turnoJ2P3Texture,
												botonHVVerticalTexture,
												botonHVHorizontalTexture,
												tituloClienteBluetoothTexture,
												tituloServidorBluetoothTexture,
												tituloPausaTexture,
												tituloMenu2JugadoresTexture,
												tituloMenuOpcionesTexture,
												botonRemoveShipTexture,
												botonPausaTexture,
												botonBocinaParadaTexture,
												botonBocinaApretadaTexture,
												botonBocinaTexture,
												rolloDerechoTexture,
												rolloIzquierdoTexture,
												backgroundMenu2JugadoresTexture,
												arana1Texture, 
												arana2Texture, 
												arana3Texture,
												backgroundMenuPausaTexture,
												backgroundMenuPausaInvertidoTexture,
												abrirMapaTexture,
												mapaQuemado1Texture,
												mapaQuemado2Texture,
												cambiarVistaTexture,
												dialogoPirataTexture,
												miniPirataContoneoTexture,
												miniPirataTexture,
												miniPirataParadoTexture,
												botonCheckTexture,
												botonRandomResetTexture,
												botonDificultadMuyDificilTexture,
												botonClienteBluetooth1Texture,
												botonClienteBluetooth2Texture,
												botonServidorBluetoothTexture,
												botonLocal2JugadoresTexture,
												botonBluetoothTexture,
												botonOnlineTexture,
												botonDosJugadoresTexture,
												botonOpcionesTexture,
												this.mMenuTexture,
												botonBarco2PosicionesTexture,
												botonBarco3PosicionesTexture,
												botonBarco4PosicionesTexture,
												backgroundMenuPrincipalTexture,
												backgroundMenuOpcionesTexture,
												botonPulsaTexture,
												creditosIconTexture,
												doblonSmallTexture,
												notificationIconTexture,
												cleanLoginDataTexture,
												backgroundMenuDificultadTexture,
												backgroundBackTableroTexture,
												backgroundMidTableroTexture,
												backgroundFrontTableroTexture,
												botonUnJugadorTexture,
												botonDificultadFacilTexture,
												botonDificultadMedioTexture,
												botonDificultadDificilTexture,
												casillaNormalTexture,
												baseObjetosMenuPrincipalTexture,
												playaMenuPrincipalTexture,
												gaviotasMenuPrincipalTexture,
												palmeraMenuPrincipalTexture,
												nubesMenuPrincipalTexture,
												barco4PosicionesTexture,
												barco3PosicionesTexture,
												barco2PosicionesTexture,
												malezaMenuDificultadTexture,
												detallesArenaMenuDificultadTexture,
												nubesMenuDificultadTexture,
												nubesMenuDificultadTexture,
												bocaRisaMenuDificultadTexture,
												bocaMenuDificultadTexture,
												malezaMenuDificultadTexture,
												palmerasMenuDificultadTexture,
												ojosMenuDificultadTexture,
												entradaPirataMenuDificultadTexture,
												salidaPirataMenuDificultadTexture,
												escogeMenuDificultadTexture,
												loadingTexture,
												salidaDoblonTexture,
												contoneoDoblonTexture,
												sombraDoblonTexture,
												loadingSinInteriorTexture,
												dificultadMenuDificultadTexture,
												sombraCreditosTexture,
												letrasCarlosCreditosTexture,
												letrasJulioCreditosTexture,
												avatarCarlosCreditosTexture,
												avatarJulioCreditosTexture,
												letrasCreditosTexture,
												ruletaCreditosTexture,
												tutorialFaseAddBarcos1Texture,
												tutorialFaseAddBarcos2Texture,
												tutorialFaseAddBarcos3Texture,
												tutorialFaseAddBarcos4Texture,
												tutorialFaseAddBarcos5Texture,
												tutorialFaseAddBarcos6Texture,
												tutorialFaseAddBarcos7Texture,
												tutorialFaseAddBarcos8Texture,
												flechaContinuarTexture,
												dedoArrastraTexture,
												dedoSubeTexture,
												dedoBajaTexture,
												botonInfoTexture,
												tituloAppTexture,
												botonActualizarTexture,
												botonSetNickTexture,
												botonBuscarJugadorTexture);
	}

	/**
	 * Builds the splash scene and writes first-run defaults into preferences. It runs before
	 * onLoadComplete, so the splash is shown while loadResources works.
	 */
	@Override
	public Scene onLoadScene() {
		// Assigned first, because the splash sprite's onDetached and onLoadComplete's runnable
		// call getGestor.
		BattleShip.gestor = this;
		// Created here, not in a field initializer, so it exists before the preference reads below
		// and before the resume and pause hooks use it.
		preferences = new Preferences();
	    // The scene the engine shows while the remaining resources load.
	    splashSC = new Scene();
		// Touch areas are tested from the topmost down, so the sprite drawn on top receives a
		// touch first.
		splashSC.setOnAreaTouchTraversalFrontToBack();
		
		// Three empty entities act as layers 0, 1 and 2, matching FIRST_LAYER to THIRD_LAYER.
		// Children attached later draw above earlier ones, so layer 2 draws over layer 1, which
		// draws over layer 0.
		splashSC.attachChild(new Entity());
		splashSC.attachChild(new Entity());
		splashSC.attachChild(new Entity());
	
	    // With binding enabled, a touch that starts on an area keeps going to that area as the
	    // finger moves off it.
	    splashSC.setTouchAreaBindingEnabled(true);
	    splashSC.setBackgroundEnabled(true);
	    
		// If the stored value is "0", sound is muted through Musica. If it is empty, nothing has
		// been stored yet, so "1" is written and sound stays on. Any other value leaves sound
		// untouched.
		String sonido = preferences.getPreference("sound");
		if(sonido.equals("0")){
			Musica.muteSound();
		}else if( sonido.isEmpty() ){
			preferences.setPreference("sound", "1");
		}
	    	
		// The animations setting defaults to "1" the first time, when nothing is stored.
		String animaciones = preferences.getPreference("animations");
		if( animaciones.isEmpty() ){
			preferences.setPreference("animations", "1");
		}
		
		// Unlock flags for the three higher difficulties. Each is set to "0" only when empty, so
		// an unlock already stored survives a restart. These key strings must match, character for
		// character, those used by the code that reads and sets the flags.
		String[] dificultades = {"medioUnlock", "dificilUnlock", "muy DificilUnlock"};
		
		for(String dificultad : dificultades){
			String desbloqueo = preferences.getPreference(dificultad);
			if( desbloqueo.isEmpty() ){
				preferences.setPreference(dificultad, "0");
			}
		}
		
		// When backgroundService is "1", this class keeps the service running only while the game
		// is not in front: it starts it on pause and exit and stops it here and on resume. With
		// any other value, this class neither starts nor stops it.
		String backgroundService = preferences.getPreference("backgroundService");
		if( backgroundService.equals("1") && isServiceRunning() ){
			stopService();
		}

	    // Full-screen splash sprite at 0,0. Its onDetached fires when onLoadComplete's runnable
	    // detaches it from the first layer.
	    splash = new Sprite(0, 0, splashScreenFondo){
	    	
	    	 // Builds the main menu only once resources are loaded, since the detach runs after
	    	 // loadResources returns.
	    	 @Override
				public void onDetached() {
					BattleShip.getGestor().menuP = new MenuPrincipal();
	    			BattleShip.getGestor().menuP.pintarMenuPrincipal();
				}

			// Returns true for every touch, so touches on the splash are consumed and nothing else
			// reacts while resources load.
			@Override
			public boolean onAreaTouched(final TouchEvent event, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				return true;
			}
	    };
	 
	    // Registering the sprite as a touch area is what routes touches to its onAreaTouched.
	    splashSC.registerTouchArea(splash);
	    splashSC.getChild(FIRST_LAYER).attachChild(splash);
	    
	    // Centres the logo. For example, a 400 by 200 region gives x = 240 - 200 = 40 and y = 160
	    // - 100 = 60. Integer division rounds halves down, so odd sizes shift left or up by up to
	    // a pixel.
	    int logoX = CAMERA_WIDTH/2-logoOOB.getWidth()/2;
	    int logoY = CAMERA_HEIGHT/2-logoOOB.getHeight()/2;
	    
	    // Attached after the splash background on the same layer, so it draws on top of it.
	    logo = new Sprite(logoX, logoY, logoOOB);
	    splashSC.getChild(FIRST_LAYER).attachChild(logo);

	    return splashSC;
	}

	/**
	 * Foreground return: stops the background service under the same preference rule as
	 * onLoadScene, then resumes Musica, and only then calls the base class.
	 */
	@Override
	public void onResumeGame() {
		String backgroundService = preferences.getPreference("backgroundService");
		if( backgroundService.equals("1") && isServiceRunning() ){
			stopService();
		}
		
		// Resumes what onPauseGame paused.
		Musica.resumeAll();
		
		super.onResumeGame();
	}

	/**
	 * Leaving the foreground: starts the background service if the preference is "1" and it is not
	 * already running, pauses all Musica playback, and turns off the accelerometer before calling
	 * the base class.
	 */
	@Override
	public void onPauseGame() {
		String backgroundService = preferences.getPreference("backgroundService");
		if( backgroundService.equals("1") && !isServiceRunning() ){
			startService();
		}
		
		// Paused here and resumed in onResumeGame, so playback does not continue while the game is
		// in the background.
		Musica.pauseAll();
		
        // Stops accelerometer updates while paused.
        this.disableAccelerometerSensor();
		
		super.onPauseGame();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Exit path taken by Back on the main menu. It applies the same service rule as onPauseGame,
	 * releases Musica, finishes the activity and then calls System.exit(0), which ends the process
	 * at once. Nothing after this call runs, and onKeyDown never returns from it.
	 */
	public void finalizarApp(){
		String backgroundService = preferences.getPreference("backgroundService");
		if( backgroundService.equals("1") && !isServiceRunning() ){
			startService();
		}
		
		// Audio resources are released here because the process ends two lines later.
		Musica.liberarRecursos();
		finish();
	    System.exit(0);
	}

	/**
	 * Plays the buttonPress sound for every key press, including keys not handled below. Only BACK
	 * and MENU are handled. On board screens both toggle the pause menu, while most menu actions
	 * need BACK. Returning true marks the key as consumed. Cases that end in break, and every
	 * other key, reach the final return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Musica.play("buttonPress", false, Musica.volumenAlto);
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU){
			boolean isBack = (keyCode == KeyEvent.KEYCODE_BACK);
			
			// Each case casts menuP.getMenu() to the menu class that owns the current screen. If
			// currentScene was not updated together with the active menu, the cast throws
			// ClassCastException.
			switch(this.currentScene){
				// Both sub-menus return to the main menu's scene on BACK. The break then reports
				// the key as not consumed.
				case MENU_DIFICULTAD:
				case MENU_2JUGADORES:
					if(isBack){
						BattleShip.getGestor().currentScene = escenas.MENU_PRINCIPAL;
					 	BattleShip.getGestor().getEngine().setScene(BattleShip.getGestor().menuP.getScene());
					}
				break;
			
				// BACK on the main menu ends the app through finalizarApp, which never returns.
				// MENU does nothing and falls through to return false.
				case MENU_PRINCIPAL:
					if(isBack){
						finalizarApp();
					}
				break;
				
				// BACK from the online menu returns to the two-player menu's scene, which is
				// reached through Menu2Jugadores.getEscena.
				case MENU_ONLINE:
					if(isBack){
						BattleShip.getGestor().currentScene = escenas.MENU_2JUGADORES;
					 	BattleShip.getGestor().getEngine().setScene(((Menu2Jugadores) BattleShip.getGestor().menuP.getMenu()).getEscena());
					}
					break;
					
				// This case consumes both BACK and MENU, and MENU does nothing. If getMenu is not
				// a MenuOpciones, BACK also does nothing.
				case MENU_OPCIONES:
					if(isBack){
						Object objeto = this.menuP.getMenu();
						if(objeto instanceof MenuOpciones){
							MenuOpciones menuOpciones = (MenuOpciones) objeto;
						
							// A child scene over the options menu is closed with back(), and the
							// "creditos" track is replaced by the looping main-menu track. With no
							// child scene, BACK leaves the options menu for the main menu.
							if(menuOpciones.menuOpciones.hasChildScene()){
								menuOpciones.menuOpciones.getChildScene().back();
								Musica.stopSoft("creditos");
								Musica.play("menuPrincipal", true, Musica.volumenAlto);
							}
							else{
								// The scene field and the engine's scene are changed together,
								// keeping onKeyDown's casts valid.
								BattleShip.getGestor().currentScene = escenas.MENU_PRINCIPAL;
							 	BattleShip.getGestor().getEngine().setScene(BattleShip.getGestor().menuP.getScene());
							}
						}
					}
					// Returned for every key reaching this case, handled or not.
					return true;
				
				// Bluetooth boards toggle the pause menu of Menu2Jugadores' Partida for both BACK
				// and MENU. If the pause menu is active, it is animated closed; otherwise it is
				// attached and animated open.
				case TABLERO_JUGADOR_BLUETOOTH:
				case TABLERO_VACIO_BLUETOOTH:
					if( ((Menu2Jugadores) this.menuP.getMenu()).getPartida().isMenuPausaActivo() ){
						((Menu2Jugadores) this.menuP.getMenu()).getPartida().animarMenuPausa(false);
					}
					else{
						// setChildScene(scene, false, true, true): the board underneath keeps
						// drawing but stops updating and stops receiving touches while the pause
						// menu is on top. animarMenuPausa(true) then starts the opening animation.
						BattleShip.getGestor().getEngine().getScene().setChildScene(((Menu2Jugadores) this.menuP.getMenu()).getPartida().getMenuPausa(), false, true, true);
						((Menu2Jugadores) this.menuP.getMenu()).getPartida().animarMenuPausa(true);
					}
					
					return true;
				
				// BACK steps back one level within the Bluetooth menus; MENU is consumed without
				// action. The Partida here must be a PartidaBluetooth for the casts to hold.
				case MENU_BLUETOOTH:
					if(isBack){
						// A child scene over the client/server menu means a sub-screen is open,
						// and that sub-screen is closed rather than the whole menu.
						if( ((PartidaBluetooth) ((Menu2Jugadores) this.menuP.getMenu()).getPartida()).getEscenaMenuClienteServidor().hasChildScene() ){
							// If the child is the server wait screen, back() is called on it. Any
							// other child is treated as the client search and closed. Both are
							// skipped while Loading reports a scene with a background, so BACK has
							// no effect during a load.
							if( ((PartidaBluetooth) ((Menu2Jugadores) this.menuP.getMenu()).getPartida()).getEscenaMenuClienteServidor().getChildScene() 
									== ((PartidaBluetooth) ((Menu2Jugadores) this.menuP.getMenu()).getPartida()).getEsperaServidor() &&
									!Loading.hasSceneWithBackground()
								){
								((PartidaBluetooth) ((Menu2Jugadores) this.menuP.getMenu()).getPartida()).getEsperaServidor().back();
							}else{
								// Guards the client-search close the same way as the server
								// branch.
								if(
									!Loading.hasSceneWithBackground()
								){
									((PartidaBluetooth) ((Menu2Jugadores) this.menuP.getMenu()).getPartida()).getBusquedaCliente().back();
								}
							}
						}
						else{
							// With no sub-screen open, the player returns to the two-player menu
							// and the "menuBluetooth" track is swapped for the looping main-menu
							// track.
							BattleShip.getGestor().currentScene = escenas.MENU_2JUGADORES;
							BattleShip.getGestor().getEngine().setScene(((Menu2Jugadores) this.menuP.getMenu()).getEscena());
							Musica.stopSoft("menuBluetooth");
							Musica.play("menuPrincipal", true);
						}
						// After BACK this break reaches return false, even though the key was
						// acted on.
						break;
					}
					// Only MENU reaches this line.
					return true;
				
				// Single-player boards reach their Partida through MenuDificultad and toggle its
				// pause menu, attaching it in the same modal way as above.
				case TABLERO_JUGADOR:
				case TABLERO_MAQUINA:
					if( ((MenuDificultad) this.menuP.getMenu()).getPartida().isMenuPausaActivo() ){
						((MenuDificultad) this.menuP.getMenu()).getPartida().animarMenuPausa(false);
					}
					else{
						// The same modal flags as the Bluetooth case: the board is drawn under the
						// pause menu but frozen for updates and touches.
						BattleShip.getGestor().getEngine().getScene().setChildScene(((MenuDificultad) this.menuP.getMenu()).getPartida().getMenuPausa(), false, true, true);
						((MenuDificultad) this.menuP.getMenu()).getPartida().animarMenuPausa(true);
					}
					return true;
				
				// Online boards reach their Partida one level deeper, through
				// Menu2Jugadores.getMenuOnline.
				case TABLERO_JUGADOR1_ONLINE:
				case TABLERO_JUGADOR2_ONLINE:					
					if( ((Menu2Jugadores) this.menuP.getMenu()).getMenuOnline().getPartida().isMenuPausaActivo() ){
						((Menu2Jugadores) this.menuP.getMenu()).getMenuOnline().getPartida().animarMenuPausa(false);
					}
					else{
						BattleShip.getGestor().getEngine().getScene().setChildScene(((Menu2Jugadores) this.menuP.getMenu()).getMenuOnline().getPartida().getMenuPausa(), false, true, true);
						((Menu2Jugadores) this.menuP.getMenu()).getMenuOnline().getPartida().animarMenuPausa(true);
					}
					return true;
				// Local two-player boards, including the PINCHA screens, use Menu2Jugadores' own
				// Partida and the same pause toggle.
				case TABLERO_JUGADOR1:
				case TABLERO_JUGADOR2:
				case TABLERO_PINCHA_J1:
				case TABLERO_PINCHA_J2:
					if( ((Menu2Jugadores) this.menuP.getMenu()).getPartida().isMenuPausaActivo() ){
						((Menu2Jugadores) this.menuP.getMenu()).getPartida().animarMenuPausa(false);
					}
					else{
						BattleShip.getGestor().getEngine().getScene().setChildScene(((Menu2Jugadores) this.menuP.getMenu()).getPartida().getMenuPausa(), false, true, true);
						((Menu2Jugadores) this.menuP.getMenu()).getPartida().animarMenuPausa(true);
					}
					return true;
			}
		}
		
		// Reached by keys other than BACK and MENU, by SPLASH_SCREEN, and by cases that end in
		// break.
		return false;
	}
	
	/**
	 * Only a cancelled result for REQUEST_ENABLE_BT is handled: the player is sent back to the
	 * two-player menu scene, with currentScene updated to match. Every other request code or
	 * result is ignored here, and the base method is not called.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // RESULT_CANCELED is the result the platform returns when the user declines the request.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_CANCELED) {
        	Menu2Jugadores menu = ((Menu2Jugadores) this.menuP.getMenu());
        	BattleShip.getGestor().currentScene = escenas.MENU_2JUGADORES;
        	BattleShip.getGestor().getEngine().setScene(menu.getEscena());
        }
	}
	
	/**
	 * Returns the instance set at the start of onLoadScene, or null before that.
	 */
	public static BattleShip getGestor() {
		return BattleShip.gestor;
	}
	
	public void setCurrentScene(Scene escena){
		
	}
	
	/**
	 * A Toast must be created on the UI thread, but engine callbacks run on the update thread.
	 * runOnUiThread posts the runnable, or runs it at once if the caller is already on the UI
	 * thread. The message is captured as a final parameter.
	 */
	public void toast(final String msg)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BattleShip.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Reads array[0] as a count and array[1] as a value, and returns an array of that many copies
	 * of the value widened to long. For example, {3, 250} gives {250, 250, 250}. A count of 0 or
	 * less gives an empty array. The input must have at least two entries, or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public long[] getLongArray(int array[]){
        int elements = array[0];
        int time = array[1];
        
        // Checked first, so a negative count never reaches new long[elements], which would throw
        // NegativeArraySizeException.
        if (elements < 1) {
            return new long[] {};
        } else {
            long[] longarray = new long[elements];

            for (int i = 0; i < elements; i++) {
                longarray[i] = time;
            }

            return longarray;
        }
    }
	
	/**
	 * System.gc() is only a request; the runtime may run a collection at once, later, or not at
	 * all.
	 */
	public static void liberarMemoriaPartida(Partida partida){
		System.gc();
	}
	
	/**
	 * True only when a default network exists and reports itself connected. Calling
	 * getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // getActiveNetworkInfo returns null when there is no default network, so the null check
	    // comes before isConnected.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * Scans the device's running services, with no cap on the count, for one whose class name
	 * matches.
	 */
	private boolean isServiceRunning() {
	    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    // Integer.MAX_VALUE as the limit returns every running service the platform reports.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        // The match is on a fully qualified name written as a string, not on
	        // BackgroundService.class. Renaming or moving that class without updating this string
	        // makes the method always return false.
	        if ("oob.barcos.utils.BackgroundService".equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}

	/**
	 * Calls BackgroundService's static stopService first, then asks the platform to stop the
	 * service with an explicit Intent. The no-argument name overloads Context.stopService(Intent),
	 * and the call with the intent reaches the platform method.
	 */
	public void stopService(){
		Intent intent = new Intent(this, BackgroundService.class);  
		// Runs before the platform stop, so the service's own stop logic runs while it is still
		// alive.
		BackgroundService.stopService();
		stopService(intent);  
	}
	
	/**
	 * Starts BackgroundService with an explicit Intent. Starting a service that is already running
	 * does not create a second instance; the platform delivers another start command to it.
	 * Callers in this class check isServiceRunning first.
	 */
	public void startService(){
		startService(new Intent(this, BackgroundService.class));
	}
}
