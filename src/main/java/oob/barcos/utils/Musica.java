/*
 * Keeps one named player per sound asset, loaded once when the class is first used, and lets the
 * game play, pause, resume, stop and fade these players by name. Fades run on their own threads
 * and sleep 100 ms per step. A fade of a single sound registers its thread in fundidos, so a later
 * play or fade of that name can cancel it. pauseAll and resumeAll share the pausadas list, and
 * stopPaused and stopAll also empty it. After each stop a player is prepared again, because an
 * Android MediaPlayer that was stopped must be prepared before it can start.
 */
package oob.barcos.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import oob.barcos.BattleShip;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.music.MusicManager;

public final class Musica {
    private static BattleShip gestor = BattleShip.getGestor();
    /**
     * Volume levels from 0.0 to 1.0 for play and setVolume. The play overload without a volume
     * always uses volumenMuyAlto.
     */
    public static float volumenBajo = 0.3f;
    public static float volumenMedio = 0.5f;
    public static float volumenAlto = 0.7f;
    public static float volumenMuyAlto = 1.0f;
    public static float volumenMuyBajo = 0.1f;
    /**
     * Read during class initialization, so the class must first be used after
     * BattleShip.getGestor() returns a gestor with an engine.
     */
    private static MusicManager musicManager = gestor.getEngine().getMusicManager();
    /**
     * Maps each short sound name used by the public methods to its loaded player.
     */
    private static HashMap<String, Music> sounds = new HashMap<String, Music>();
    private static String[] cancionesDurantePartida;
    /**
     * Holds the sounds that pauseAll found playing and paused. resumeAll resumes them, stopPaused
     * stops them, and both then empty the list.
     */
    private static ArrayList<Music> pausadas;
    /** The soft fade of each sound, while it runs: a later play or fade of the sound ends it. */
    private static ConcurrentHashMap<String, Thread> fundidos = new ConcurrentHashMap<String, Thread>();
    
    static{
        // A single try covers every asset. If one load throws, the sounds put before it stay in
        // the map and every later name is missing from it.
        try {
            sounds.put("bocina", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/General/bocina.ogg"));
            sounds.put("buttonPress", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/General/buttonPress.ogg"));

            sounds.put("menuPausa", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Menus/menuPausa/backgroundSong.ogg"));
            sounds.put("spiders", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Menus/menuPausa/spiders.ogg"));
            sounds.put("stepsEchous", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Menus/menuPausa/stepsEchous.ogg"));

            sounds.put("menuBluetooth", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Menus/menuBluetooth.ogg"));
            sounds.put("menuOpciones", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Menus/menuOpciones.ogg"));
            sounds.put("menuPrincipal", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Menus/menuPrincipal.ogg"));
            sounds.put("gameSong1", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Partida/cancionesDurantePartida/gameSong1.ogg"));
            sounds.put("gameSong2", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Partida/cancionesDurantePartida/gameSong2.ogg"));
            sounds.put("gameSong3", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Partida/cancionesDurantePartida/gameSong3.ogg"));
            sounds.put("gameSong4", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Partida/cancionesDurantePartida/gameSong4.ogg"));

            sounds.put("botellaHV", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Partida/faseAddBarcos/flipBottle.ogg"));
            sounds.put("mapaQuemado", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Partida/faseAddBarcos/mapaQuemado.ogg"));
            sounds.put("rolloMapa", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Partida/faseAddBarcos/mapRolling.ogg"));
            sounds.put("removeRandom", MusicFactory.createMusicFromAsset(musicManager, gestor,"mfx/Partida/faseAddBarcos/removeRandomShips.ogg"));
            sounds.put("shipDragEnd", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Partida/faseAddBarcos/shipDragEnd.ogg"));
            sounds.put("shipDragStart", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Partida/faseAddBarcos/shipDragStart.ogg"));
            sounds.put("faseAddBarcos", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Partida/faseAddBarcos/songAddBarcos.ogg"));

            sounds.put("partidaGanada", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Partida/finDePartida/partidaGanada.ogg"));
            sounds.put("partidaPerdida", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Partida/finDePartida/partidaPerdida.ogg"));
            sounds.put("doblon", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/General/doblon.ogg"));

            sounds.put("balbuceoPirata", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Partida/pirata/balbuceoPirata.ogg"));
            sounds.put("entradaPirata", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Partida/pirata/entradaPirata.ogg"));
            sounds.put("risaMalvadaPirata", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Partida/pirata/risaMalvadaPirata.ogg"));

            sounds.put("cannon", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Partida/sonidoDurantePartida/cannon.ogg"));
            sounds.put("hundido", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Partida/sonidoDurantePartida/hundido.ogg"));
            sounds.put("olasPartida", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Partida/sonidoDurantePartida/ocean.ogg"));
            sounds.put("tocado", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Partida/sonidoDurantePartida/tocado.ogg"));

            sounds.put("maderaTurnos", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Partida/turnos/maderaTurnos.ogg"));
            sounds.put("vientoTurnos", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Partida/turnos/vientoTurnos.ogg"));
            
            sounds.put("creditos", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/Menus/creditos.ogg"));
            sounds.put("compraHecha", MusicFactory.createMusicFromAsset(musicManager, gestor, "mfx/General/compra.ogg"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // These are the names handed out by getRandomGameSong, and each one must match a key
        // loaded above.
        cancionesDurantePartida = new String[]{"gameSong1","gameSong2","gameSong3","gameSong4"};
        pausadas = new ArrayList<Music>();
    }

    /**
     * Stops and releases every player. The map is not refilled afterwards, so every name lookup
     * in this class returns null from then on.
     */
    public static void liberarRecursos(){
        for (String key : sounds.keySet()) {
            sounds.get(key).stop();
            sounds.get(key).release();
        }
        sounds.clear();
    }

    public static void play(String name, boolean loop) {
        // Dropping the fade entry makes a running fade of this sound break at its next check. It
        // also makes the fade's final stop or pause fail, because remove(name, thread) no longer
        // matches, so the fade cannot cut off the sound that is starting now.
        fundidos.remove(name);
        Music sound = sounds.get(name);
        try {
            sound.setLooping(loop);
            // Rewinds the player, so a sound played again starts from the beginning instead of
            // where it was paused.
            sound.seekTo(0);
            sound.setVolume(volumenMuyAlto);
            sound.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the overload above, but with a volume chosen by the caller; for example, volumenBajo
     * plays at 0.3.
     */
    public static void play(String name, boolean loop, float volumen) {
        fundidos.remove(name);
        Music sound = sounds.get(name);
        try {
            sound.setLooping(loop);
            sound.setVolume(volumen);
            sound.seekTo(0);
            sound.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pause(String name){
    	Music sound = sounds.get(name);
        // Only a playing sound is paused. The sound is not added to pausadas, so resumeAll will
        // not resume it.
        if(sound.isPlaying()){
            try{
                sound.pause();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Records each sound it pauses, so resumeAll restarts exactly those. A second call adds
     * nothing, because the sounds it paused no longer report isPlaying.
     */
    public static void pauseAll(){
        for (String key : sounds.keySet()) {
            Music sound = sounds.get(key);
            if (sound.isPlaying()) {
                sound.pause();
                pausadas.add(sound);
            }
        }
    }
    
    public static void resumeAll(){
        // The list is cleared after resuming, so a second resumeAll does nothing.
        for (Music pausada : pausadas) pausada.resume();
        pausadas.clear();
    }

    public static void stop(String name) {
        Music sound = sounds.get(name);
        if (sound.isPlaying()){
        	// After stop, the Android player cannot start until it is prepared again. prepareAsync
        	// returns at once and prepares in the background.
        	sound.stop();
        	sound.getMediaPlayer().prepareAsync();
        }
    }

    /**
     * Cancels the pending resume: each sound paused by pauseAll is stopped and prepared
     * synchronously, so a later play finds a ready player.
     */
    public static void stopPaused(){
        for(Music sound: pausadas){
            try{
                sound.stop();
                sound.getMediaPlayer().prepare();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        pausadas.clear();
    }
    
    public static void stopAll(){
        for(String key: sounds.keySet()){
            try{
                Music sound = sounds.get(key);
                sound.stop();
                sound.getMediaPlayer().prepare();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // Also empties pausadas, so a later resumeAll does not restart sounds that this call
        // stopped.
        stopPaused();
    }

    /**
     * Fades over 11 steps of 100 ms, from 1.0 down to about 0.0, whatever the current volume is.
     * It then stops and re-prepares. The fade ends early if the sound stops playing elsewhere, or
     * is played or faded again.
     */
    public static void stopSoft(final String name){
        final Music sound = sounds.get(name);
        if(sound.isPlaying()){
            Thread fundido = new Thread(new Runnable() {
                @Override
                public void run() {
                    float volumen = 1.0f;
                    for (int i=10; i>=0; i--){
                        try{
                            // The check runs before each step. It ends the loop when the sound has
                            // stopped, or when fundidos now holds another thread because play,
                            // stopSoft or pauseSoft replaced this fade.
                            if(!sound.isPlaying() || fundidos.get(name) != Thread.currentThread()) break;
                            sound.setVolume(volumen);
                            Thread.sleep(100);
                            volumen -= 0.1f;
                            // The two-argument remove succeeds only while this thread is still the
                            // registered fade. A fade replaced during its last sleep therefore
                            // neither stops the sound nor removes the newer entry.
                            if (i == 0 && fundidos.remove(name, Thread.currentThread())){
                            	sound.stop();
                            	sound.getMediaPlayer().prepare();
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // The fade is registered before start, so the thread's first check finds itself there.
            // Replacing an older entry makes that older fade quit at its next check.
            fundidos.put(name, fundido);
            fundido.start();
        }
        // Runs even when the named sound is not playing, so any sounds still held by pauseAll are
        // stopped too.
        stopPaused();
    }
    
    /**
     * Fades every playing sound together over 11 steps of 100 ms, setting 1.0, 0.9 and so on down
     * to about 0.0. It then stops and re-prepares whatever is still playing at the last step. It
     * does not use fundidos or pausadas, so a running fade of a single sound keeps going and the
     * paused list stays as it is.
     */
    public static void stopAllSoft(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                float volumen = 1.0f;
                for(int i=10; i>=0; i--){
                    try{
                        for(String key: sounds.keySet()){
                            Music sound = sounds.get(key);
                            // A sound that starts during the fade is picked up at the current
                            // step's volume.
                            if (sound.isPlaying()){
                                sound.setVolume(volumen);
                                if (i == 0){
                                    sound.stop();
                                    sound.getMediaPlayer().prepare();
                                }
                            }
                        }
                        // Sleeps once per step for all sounds together, not once per sound.
                        Thread.sleep(100);
                        volumen -= 0.1f;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    
    /**
     * Same 11-step fade as stopSoft, but it ends with pause, so the sound keeps its position. The
     * sound is not added to pausadas, and stopPaused is not called, so resumeAll will not bring it
     * back.
     */
    public static void pauseSoft(final String name){
        final Music sound = sounds.get(name);
        if(sound.isPlaying()){
            Thread fundido = new Thread(new Runnable() {
                @Override
                public void run() {
                    float volumen = 1.0f;
                    for (int i=10; i>=0; i--){
                        try{
                            if(!sound.isPlaying() || fundidos.get(name) != Thread.currentThread()) break;
                            sound.setVolume(volumen);
                            Thread.sleep(100);
                            volumen -= 0.1f;
                            if (i == 0 && fundidos.remove(name, Thread.currentThread())) sound.pause();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            fundidos.put(name, fundido);
            fundido.start();
        }
    }
    
    /**
     * Fades and pauses every playing sound in the same steps as stopAllSoft. The paused sounds are
     * not recorded in pausadas, so resumeAll does not resume them.
     */
    public static void pauseAllSoft(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                float volumen = 1.0f;
                for(int i=10; i>=0; i--){
                    try{
                        for(String key: sounds.keySet()){
                            Music sound = sounds.get(key);
                            if (sound.isPlaying()){
                                sound.setVolume(volumen);
                                if (i == 0) sound.pause();
                            }
                        }
                        Thread.sleep(100);
                        volumen -= 0.1f;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    
    /**
     * The volume set here holds until the next play of that sound, because both play overloads set
     * the volume again.
     */
    public static void setVolume(String[] SONIDOS, float valor){
        for(String s: SONIDOS)
            sounds.get(s).setVolume(valor);
    }

    /**
     * pauseSoft checks isPlaying itself, so these checks only skip the call for sounds that are
     * already silent.
     */
    public static void pararSonidosTirada(){
        if(sounds.get("cannon").isPlaying()) pauseSoft("cannon");
        if(sounds.get("hundido").isPlaying()) pauseSoft("hundido");
        if(sounds.get("tocado").isPlaying()) pauseSoft("tocado");
        if(sounds.get("shipDragEnd").isPlaying()) pauseSoft("shipDragEnd");
    } 
    
    public static String getRandomGameSong(){
        // Picks uniformly among the four names; for example, nextInt returning 2 gives gameSong3.
        Random r = new Random();
        return cancionesDurantePartida[r.nextInt(cancionesDurantePartida.length)];
    }
    
    public static void muteSound(){
        // Changes only the manager's master volume, and each sound keeps its own volume.
        // unmuteSound sets the master back to 1.0, whatever it was before muting.
        musicManager.setMasterVolume(0.0f);
    }
    
    public static void unmuteSound(){
        musicManager.setMasterVolume(1.0f);
    }
    
    public static boolean estaSonando(String s){
    	return sounds.get(s).isPlaying();
    }
}
