/*
 * Builds and runs the online menu screen: one scene with three layer entities, animated buttons, a
 * player header and a list of games built from JSON strings. pintarMenuOnline attaches everything
 * and calls getPartidas, which clears the game rows on the update thread and asks OnlineApi for
 * the games. pintarPartidasJugador takes the returned strings, redraws the header, and then either
 * reports a cancelled or expired game or draws the active and requested lists through
 * pintarPartidas. Tapping a row opens a pirate confirmation, whose pirataAceptarDuelo and
 * pirataRechazarDuelo callbacks post a request, or creates a PartidaOnline; the respuesta methods
 * then forward to that game. partidasMenu holds the row entities so the next refresh can remove
 * them.
 */
package oob.barcos.menu;

import static oob.barcos.BattleShip.CAMERA_HEIGHT;
import static oob.barcos.BattleShip.CAMERA_WIDTH;
import static oob.barcos.BattleShip.FIRST_LAYER;
import static oob.barcos.BattleShip.SECOND_LAYER;
import static oob.barcos.BattleShip.THIRD_LAYER;
import static oob.barcos.BattleShip.getGestor;
import static oob.barcos.utils.AnimacionPirata.pintarPirata;
import static oob.barcos.utils.AnimacionPirata.pintarPirataConfirmacion;

import java.util.ArrayList;

import oob.barcos.BattleShip;
import oob.barcos.online.OnlineApi;
import oob.barcos.online.PartidaOnline;
import oob.barcos.overloaded.AnimatedSprite;
import oob.barcos.overloaded.TiledSprite;
import oob.barcos.utils.AnimacionPirata;
import oob.barcos.utils.Musica;
import oob.barcos.utils.Puntuacion;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.AutoParallaxBackground;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the AnimacionPirata.PirataEvent target: its own pirata callbacks are named by
 * string in the pintarPirata and pintarPirataConfirmacion calls below.
 */
public class MenuOnline implements AnimacionPirata.PirataEvent {

    /**
     * Stays null until the player taps an active-game row in fase 1, 2 or 3, so every respuesta
     * forwarding method needs such a tap first.
     */
    private PartidaOnline partidaOnline;
    private Scene escenaOnline;
    private ChangeableText tituloMenuOnline, victoriasDerrotas;
    /**
     * Turned into a long array by the gestor before each animate call over frames 0 to 29.
     */
    private int[] framesBoton = {30, 45};
    private Sprite rolloDerecho, rolloIzquierdo;
    private AutoParallaxBackground autoParallaxBackground;
    private AnimatedSprite buscarJugadorBoton;
    private TiledSprite buscarPartidaBoton;
    private AnimatedSprite setNickBoton, recargarBoton;
    private Puntuacion puntuacion;

    /**
     * Collects every entity pintarPartidas attaches to THIRD_LAYER, both titles and touch
     * rectangles, so a refresh can unregister the touch areas before detaching the layer.
     */
    private ArrayList<Scene.ITouchArea> partidasMenu = new ArrayList<Scene.ITouchArea>();

    public MenuOnline() {
        escenaOnline = new Scene();

        // These three empty children become the layers that
        // getChild(FIRST_LAYER/SECOND_LAYER/THIRD_LAYER) reads later, so they must exist before
        // anything else is attached.
        escenaOnline.attachChild(new Entity());
        escenaOnline.attachChild(new Entity());
        escenaOnline.attachChild(new Entity());

        // Keeps a touch gesture bound to the area that got ACTION_DOWN, so the matching ACTION_UP
        // reaches the same button and it can restore its scale and colour.
        escenaOnline.setTouchAreaBindingEnabled(true);

        rolloIzquierdo = new Sprite(0, 0, getGestor().rolloIzquierdo);
        rolloDerecho = new Sprite(0, 0, getGestor().rolloDerecho);
        autoParallaxBackground = new AutoParallaxBackground(0, 0, 0, 5);

        autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(-5.0f, new Sprite(0, 0, getGestor().backgroundMenu2Jugadores)));

        // Every button follows one pattern: ACTION_DOWN grows it to 1.5 scale, greys it and plays
        // the press sound, and ACTION_UP resets it and runs its action; returning true consumes
        // the event.
        buscarJugadorBoton = new AnimatedSprite(0f, 250f, getGestor().botonBuscarJugador) {

            @Override public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
                    setScale(1.5f);
                    setColor(0.9f, 0.9f, 0.9f);
                    Musica.play("buttonPress", false, Musica.volumenAlto);
                }
                if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
                    setScale(1.0f);
                    setColor(1,1,1);
                    OnlineApi.buscarJugador();
                }
                return true;
            }
        };

        buscarPartidaBoton = new TiledSprite(420f, 260f, getGestor().botonRandomReset) {
            @Override public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
                    setScale(1.5f);
                    setColor(0.9f, 0.9f, 0.9f);
                    Musica.play("buttonPress", false, Musica.volumenAlto);
                }
                if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
                    setScale(1.0f);
                    setColor(1,1,1);
                    // Searching needs at least 5 doblones in the "puntuacion" preference; with 4
                    // the player gets only the toast and no request is sent.
                    if (BattleShip.preferences.getPreferenceInt("puntuacion") >= 5) {
                        OnlineApi.buscarPartida();
                    } else {
                        getGestor().toast("[ERROR] No tienes suficientes doblones. Mínimo: 5 doblones.");
                    }
                }
                return true;
            }
        };
        // Shows the first tile of the shared random/reset texture.
        buscarPartidaBoton.setCurrentTileIndex(0);

        setNickBoton = new AnimatedSprite(380f, 10f, getGestor().botonSetNick) {
            @Override public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
                    setScale(1.5f);
                    setColor(0.9f, 0.9f, 0.9f);
                    Musica.play("buttonPress", false, Musica.volumenAlto);
                }
                if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
                    setScale(1.0f);
                    setColor(1,1,1);
                    OnlineApi.actualizarNick();
                }
                return true;
            }
        };

        recargarBoton = new AnimatedSprite(20f, 30f,
                getGestor().botonActualizar) {
            @Override public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
                    setScale(1.5f);
                    setColor(0.9f, 0.9f, 0.9f);
                    Musica.play("buttonPress", false, Musica.volumenAlto);
                    // Plays the frames a single time as a loading cue; pintarPartidasJugador stops
                    // it at frame 0 once the player data arrives.
                    animate(getGestor().getLongArray(framesBoton),0,29,1);
                }
                if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
                    setScale(1.0f);
                    setColor(1,1,1);
                    getPartidas();
                }
                return true;
            }
        };

        // Draws the doblones counter into this scene; pintarPartidasJugador and the mensaje
        // methods refresh it.
        puntuacion = new Puntuacion(escenaOnline);
    }

    public void pintarMenuOnline() {
        // Nothing is detached here, so the layers are expected to be empty when this runs.
        escenaOnline.setBackground(autoParallaxBackground);
        escenaOnline.setBackgroundEnabled(true);
        escenaOnline.getChild(FIRST_LAYER).attachChild(rolloIzquierdo);
        escenaOnline.getChild(FIRST_LAYER).attachChild(rolloDerecho);

        // A white rectangle at 30% alpha over the whole camera, attached after the scrolls on
        // FIRST_LAYER so it lightens them while the buttons on SECOND_LAYER stay above it.
        Rectangle overlay = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
        overlay.setColor(1, 1, 1, 0.3f);
        escenaOnline.getChild(FIRST_LAYER).attachChild(overlay);

        buscarJugadorBoton.animate(getGestor().getLongArray(framesBoton),0,29,true);
        escenaOnline.registerTouchArea(buscarJugadorBoton);
        escenaOnline.getChild(SECOND_LAYER).attachChild(buscarJugadorBoton);

        escenaOnline.registerTouchArea(buscarPartidaBoton);
        escenaOnline.getChild(SECOND_LAYER).attachChild(buscarPartidaBoton);

        setNickBoton.animate(getGestor().getLongArray(framesBoton),0,29,true);
        escenaOnline.registerTouchArea(setNickBoton);
        escenaOnline.getChild(SECOND_LAYER).attachChild(setNickBoton);

        escenaOnline.registerTouchArea(recargarBoton);
        escenaOnline.getChild(SECOND_LAYER).attachChild(recargarBoton);

        // Placeholder text that setTitleMenuOnline replaces once the player's nick is known.
        tituloMenuOnline = new ChangeableText(170f, 5,
                getGestor().textoNumeroBarcos, " --- ");
        escenaOnline.getChild(SECOND_LAYER).attachChild(tituloMenuOnline);

        // Also a placeholder; pintarPartidasJugador rebuilds it with the win and loss counts.
        victoriasDerrotas = new ChangeableText(160f, 290f,
                getGestor().mFontBlackSmall, " --- ");
        escenaOnline.getChild(SECOND_LAYER).attachChild(victoriasDerrotas);

        // The list request starts before the scene is shown, so the layout appears at once and the
        // rows fill in later.
        getPartidas();

        // Records the menu in the gestor's state and hands the scene to the engine.
        getGestor().currentScene = BattleShip.escenas.MENU_ONLINE;
        getGestor().getEngine().setScene(escenaOnline);
        getGestor().setCurrentScene(escenaOnline);
    }

    /**
     * Clears the old rows on the update thread, where scene entities can be changed safely while
     * the engine runs, and only then requests fresh data, so stale rows never stay tappable while
     * the player waits.
     */
    public void getPartidas() {
        getGestor().runOnUpdateThread(new Runnable(){

            @Override public void run() {
                // Touch areas must be unregistered before the list is cleared; otherwise the
                // detached rectangles would still answer taps.
                for (int indice=0; indice < partidasMenu.size(); indice++) escenaOnline.unregisterTouchArea(partidasMenu.get(indice));
                partidasMenu.clear();
                escenaOnline.getChild(THIRD_LAYER).detachChildren();

                OnlineApi.getPartidas();
            }
        });
    }

    public PartidaOnline getPartida() {
        return partidaOnline;
    }

    /**
     * partidasActivas, partidasSolicitadas, partidasCanceladas and partidasExpiradas are JSON
     * array strings, and datosJugador is a JSON object string. The stopAnimation call runs on the
     * caller's thread before the posted runnable.
     */
    public void pintarPartidasJugador(final String partidasActivas, final String partidasSolicitadas, final String partidasCanceladas, final String partidasExpiradas, final String datosJugador) {
        recargarBoton.stopAnimation(0);

        getGestor().runOnUpdateThread(new Runnable(){
            @Override public void run() {

                // Clears again here because this runnable can follow a getPartidas clear or arrive
                // on its own, and drawing over old rows would duplicate them.
                for (int indice=0; indice < partidasMenu.size(); indice++) escenaOnline.unregisterTouchArea(partidasMenu.get(indice));
                partidasMenu.clear();
                escenaOnline.getChild(THIRD_LAYER).detachChildren();
                puntuacion.drawDoblones();

                try {
                    // Needs the keys nick, victorias and derrotas; if any is missing only the
                    // toast appears, and the game lists below are still handled by their own try.
                    JSONObject jugadorJSON = new JSONObject(datosJugador);
                    setTitleMenuOnline(jugadorJSON.getString("nick"));

                    // Rebuilt rather than updated, as with the title, because the new text is
                    // longer than the placeholder.
                    escenaOnline.getChild(SECOND_LAYER).detachChild(victoriasDerrotas);
                    victoriasDerrotas = new ChangeableText(160f, 290f,
                            getGestor().mFontBlackSmall, "Victorias: " + jugadorJSON.getString("victorias") + " Derrotas: " + jugadorJSON.getString("derrotas"));
                    escenaOnline.getChild(SECOND_LAYER).attachChild(victoriasDerrotas);
                } catch (JSONException e) {
                    getGestor().toast("[ERROR] Al dibujar el menú online, nombre y victorias.");
                    e.printStackTrace();
                }

                try {
                    JSONArray pCan = new JSONArray(partidasCanceladas);
                    JSONArray pExp = new JSONArray(partidasExpiradas);

                    // Cancelled games take priority: with 2 cancelled and 3 expired, only the
                    // first cancelled id is sent and no list is drawn on this pass, so THIRD_LAYER
                    // stays empty. With no cancelled games, at most one expired game is reported
                    // and then both lists are drawn. If either array fails to parse, nothing is
                    // drawn.
                    if (pCan.length() > 0) {
                        informarPartidasCanceladas(pCan);
                    } else {
                        if (pExp.length() > 0) {
                            informarPartidasExpiradas(pExp);
                        }

                        pintarPartidas(partidasActivas, "Partidas Activas");
                        pintarPartidas(partidasSolicitadas, "Partidas Solicitadas");
                    }
                } catch (JSONException e) {
                    getGestor().toast("[ERROR] Al obtener partidas canceladas y expiradas.");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends only the game at index 0; the caller checks that the array is not empty.
     */
    private void informarPartidasCanceladas(JSONArray partidas) {
        try {
            OnlineApi.enviarPartidaCancelada(partidas.getJSONObject(0).getInt("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the first expired game whose idJugador differs from the local player's id, then
     * stops; if every entry matches the local id, nothing is sent.
     */
    private void informarPartidasExpiradas(JSONArray partidas) {
        try {
            for (int i = 0; i<partidas.length(); i++) {
                JSONObject partidaJSON = partidas.getJSONObject(i);

                if (partidaJSON.getInt("idJugador") != BattleShip.preferences.getPreferenceInt("idJugador")) {
                    OnlineApi.enviarPartidaExpirada(partidaJSON.getInt("id"));
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout is chosen by exact title text: "Partidas Activas" puts the title at y 50 and rows
     * from y 80, and any other title uses 150 and 180. Each row sits 20 below the last, so active
     * row i=2 is drawn at y 120.
     */
    public void pintarPartidas(final String partidas, final String titulo) {
        // Set only for the active list and overwritten on each row, so requested rows have no turn
        // suffix.
        String turno = "";
        int coordenadaYTitulo, coordenadaY;

        if (titulo.equals("Partidas Activas")) {
            coordenadaY = 80;
            coordenadaYTitulo = 50;
        } else {
            coordenadaY = 180;
            coordenadaYTitulo = 150;
        }

        ChangeableText tituloP = new ChangeableText(180, coordenadaYTitulo, getGestor().mFontBlackSmall, titulo);
        escenaOnline.getChild(THIRD_LAYER).attachChild(tituloP);
        // The title goes into partidasMenu only so the next refresh removes it with the rows.
        partidasMenu.add(tituloP);

        try {
            JSONArray partidasJSON = new JSONArray(partidas);

            for (int i = 0; i<partidasJSON.length(); i++) {
                final JSONObject partidaJSON = partidasJSON.getJSONObject(i);
                if (titulo.equals("Partidas Activas")) {
                    // Fase "1" means ship placement; in any other fase the turn belongs to the
                    // local player only when the "turno" id equals the stored idJugador.
                    if (partidaJSON.getString("fase").equals("1")) {
                        turno = " - PONER BARCOS";
                    } else {
                        if (partidaJSON.getInt("turno") == BattleShip.preferences.getPreferenceInt("idJugador")) {
                            turno = " - TU TURNO";
                        } else {
                            turno = " - TURNO RIVAL";
                        }
                    }
                }

                // Row label: opponent name, expiry, stake and the turn suffix.
                ChangeableText partida = new ChangeableText(90, coordenadaY + i*20, getGestor().mFontBlackSmall, partidaJSON.getString("nombreJugadorContrario") + " - Exp. " + partidaJSON.getString("expira") + " - Ap. " + partidaJSON.getString("apuesta") + turno);

                // The rectangle is the touch target behind the label: it starts 5 px left of the
                // text, is 20 px wider than the text and one font line high.
                Rectangle botonPartida = new Rectangle(85, coordenadaY + i*20, partida.getWidth() + 20, getGestor().mFontBlackSmall.getLineHeight()) {
                    @Override
                    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                        if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
                            setAlpha(0.8f);
                        }
                        if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
                            setAlpha(0.4f);
                            try {
                                // A row with puedeAceptar "1" opens an accept/reject confirmation,
                                // passing [apuesta, id] to accept and [id] to reject. Other rows
                                // open a PartidaOnline only in fase 1 to 3; any other fase does
                                // nothing. A missing key in the row lands in the catch and shows
                                // the wait toast.
                                if (partidaJSON.getString("puedeAceptar").equals("1")) {
                                    String[] argumentosAceptar = { partidaJSON.getString("apuesta"), partidaJSON.getString("id") };
                                    String[] argumentosRechazar = { partidaJSON.getString("id") };
                                    pintarPirataConfirmacion(escenaOnline, "¿Quieres aceptar la partida del jugador " + partidaJSON.getString("nombreJugadorContrario") + " por " + partidaJSON.getString("apuesta") + " doblones?", MenuOnline.this, "pirataAceptarDuelo", argumentosAceptar, "pirataRechazarDuelo", argumentosRechazar);
                                } else {
                                    // Passes the fase, the local id, the game id, whether it is
                                    // the local player's turn, the stake, the opponent's name, and
                                    // this menu as the target for the respuesta callbacks.
                                    if (partidaJSON.getString("fase").equals("1") || partidaJSON.getString("fase").equals("2") || partidaJSON.getString("fase").equals("3"))
                                        partidaOnline = new PartidaOnline(partidaJSON.getInt("fase"), BattleShip.preferences.getPreferenceInt("idJugador"), partidaJSON.getInt("id"), (partidaJSON.getInt("turno") == BattleShip.preferences.getPreferenceInt("idJugador")), partidaJSON.getString("apuesta"), partidaJSON.getString("nombreJugadorContrario"), MenuOnline.this);
                                }
                            } catch (JSONException e) {
                                getGestor().toast("El jugador contrario debe aceptar la partida. ¡Por favor espera!");
                                e.printStackTrace();
                            }
                        }
                        return true;
                    }
                };
                // Invitations the player can accept are tinted blue and the others green; the
                // alpha is 0.4 at rest and 0.8 while pressed.
                if (partidaJSON.getString("puedeAceptar").equals("1")) {
                    botonPartida.setColor(0.7f, 0.7f, 1);
                } else {
                    botonPartida.setColor(0.7f, 1, 0.7f);
                }
                botonPartida.setAlpha(0.4f);

                // Registered, attached and tracked together, so getPartidas and
                // pintarPartidasJugador can undo all three.
                escenaOnline.registerTouchArea(botonPartida);
                escenaOnline.getChild(THIRD_LAYER).attachChild(botonPartida);
                partidasMenu.add(botonPartida);

                // The label is attached after its rectangle so it draws on top.
                escenaOnline.getChild(THIRD_LAYER).attachChild(partida);
                partidasMenu.add(partida);
            }
        } catch (JSONException e) {
            // Reached when the list string does not parse or a row lacks a key; rows drawn before
            // the failing one stay, and the "No hay" line is drawn one row below the first row
            // position.
            ChangeableText partida = new ChangeableText(75, (coordenadaY + 20), getGestor().mFontBlackSmall, "No hay " + titulo + " aún");
            escenaOnline.getChild(THIRD_LAYER).attachChild(partida);
            partidasMenu.add(partida);
            e.printStackTrace();
        }
    }

    public void mostrarAlertaApuesta() {
        getGestor().toast("¡No tienes suficientes doblones!");
    }

    /**
     * These respuesta methods only forward to partidaOnline, so they assume a game row has already
     * been opened.
     */
    public void crearPartidaJugador(String casillasJ1, String casillasJ2, String barcosJ1, String barcosJ2) {
        partidaOnline.initPartida(casillasJ1, casillasJ2, barcosJ1, barcosJ2);
    }

    public void respuestaPonerBarcos(boolean respuesta, JSONArray barcosPuestos) {
        partidaOnline.respuestaPonerBarcos(respuesta, barcosPuestos);
    }

    public void respuestaEnviarTirada(int fila, int columna) {
        partidaOnline.respuestaEnviarTirada(fila, columna);
    }

    public void respuestaFinPartida() {
        partidaOnline.respuestaFinPartida();
    }

    public void respuestaCerrarPartida() {
        partidaOnline.respuestaCerrarPartida();
    }

    public void respuestaGetLastShoot(int fila, int columna, int fase) {
        partidaOnline.respuestaGetLastShoot(fila, columna, fase);
    }

    public Scene getScene() {
        return escenaOnline;
    }

    public void setTitleMenuOnline(String nick) {
        // Rebuilt, not set, so a longer nick fits.
        escenaOnline.getChild(SECOND_LAYER).detachChild(tituloMenuOnline);
        // Uses the same position and font as the placeholder, so the header does not move when it
        // is rebuilt.
        tituloMenuOnline = new ChangeableText(170f, 5, getGestor().textoNumeroBarcos, "Jugador/a: " + nick);
        escenaOnline.getChild(SECOND_LAYER).attachChild(tituloMenuOnline);
    }

    @Override
    public void pirataAceptarDuelo(String apuesta, String idPartida) {
        // A stake equal to the balance is accepted: with 10 doblones, a stake of "10" is sent,
        // while "11" only shows the alert.
        if (Integer.parseInt(apuesta) > BattleShip.preferences.getPreferenceInt("puntuacion")) {
            // Apuesta demasiado alta, no se acepta la partida.
            mostrarAlertaApuesta();
        } else {
            // Apuesta correcta, se acepta la partida
            JSONObject jsonAA = new JSONObject();
            try {
                // Request body for accepting a game; idJugador comes from preferences as a string.
                jsonAA.put("control", "control");
                jsonAA.put("op", "acceptGame");
                jsonAA.put("idPartida", idPartida);
                jsonAA.put("idJugador", BattleShip.preferences.getPreference("idJugador"));

                OnlineApi.post(jsonAA, 7);
            } catch (JSONException e) {
                getGestor().toast("[ERROR] Al intentar construir JSON - 0x07");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pirataRechazarDuelo(String idPartida) {
        // Same body shape as acceptance, but with the reject operation and a different number
        // passed to post.
        JSONObject jsonRD = new JSONObject();
        try {
            jsonRD.put("control", "control");
            jsonRD.put("op", "rejectGame");
            jsonRD.put("idPartida", idPartida);
            jsonRD.put("idJugador", BattleShip.preferences.getPreference("idJugador"));

            OnlineApi.post(jsonRD, 14);
        } catch (JSONException e) {
            getGestor().toast("[ERROR] Al intentar construir JSON - 0x14");
            e.printStackTrace();
        }
    }

    /**
     * Required by PirataEvent; this menu does nothing when a game ends or starts.
     */
    @Override
    public void pirataFinPartida() {

    }

    @Override
    public void pirataInicioPartida() {

    }

    /**
     * Shows the message with pirataRefreshMenu as its callback, adds the given amount to the
     * stored doblones, and updates both the main menu's counter and this scene's counter;
     * cantidadDoblones must parse as an int.
     */
    public void mensajePartidaCancelada(String nombreRival, String cantidadDoblones) {
        pintarPirata(escenaOnline, "El jugador " + nombreRival + " ha rechazado el duelo.", this, "pirataRefreshMenu");

        Puntuacion.addDoblones(Integer.parseInt(cantidadDoblones));
        BattleShip.getGestor().menuP.updateDoblones();
        puntuacion.updateDoblones();
    }

    public void mensajePartidaExpirada(String nombreRival, String cantidadDoblones) {
        // Same flow as a cancelled game, with the expiry text.
        pintarPirata(escenaOnline, "La partida contra " + nombreRival + " ha expirado. Has ganado.", this, "pirataRefreshMenu");

        Puntuacion.addDoblones(Integer.parseInt(cantidadDoblones));
        BattleShip.getGestor().menuP.updateDoblones();
        puntuacion.updateDoblones();
    }

    @Override
    public void pirataRefreshMenu() {
        getPartidas();
    }

    @Override
    public void pirataComprarNivel(String nivel) {

    }
}
