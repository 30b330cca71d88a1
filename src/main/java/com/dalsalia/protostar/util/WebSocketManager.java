/*
 * Keeps one WebSocket client per process and fans its events out to registered listeners by string
 * tag. connect builds the client on a fresh thread and replaces any previous one through close.
 * The client's callbacks turn open, close and error into sendMsg calls. onOpen also starts a
 * heartbeat on a HandlerThread that reports SOCKET_DELAY when text frames stop. Listeners live in
 * one list guarded by the instance lock, and sendMsg posts each match to the main looper, so
 * callbacks run on the UI thread.
 */
package com.dalsalia.protostar.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketManager {

    /**
     * Created lazily by getInstance; the socket's onClose and onError call close through this
     * field rather than through the enclosing instance.
     */
    private static WebSocketManager socketManager;
    /**
     * Heartbeat handler bound to a websocket_heart HandlerThread; close quits its looper and nulls
     * it, so the next sendHeartBeat starts a new thread.
     */
    private Handler mHandler;

    /**
     * Event tags passed to sendMsg; listeners must register with these same strings in
     * registListener to receive them.
     */
    public static final String SOCKET_OPEN = "SOCKET_OPEN";
    public static final String SOCKET_CLOSE = "SOCKET_CLOSE";
    public static final String SOCKET_ERROR = "SOCKET_ERROR";
    public static final String SOCKET_DELAY = "SOCKET_DELAY";
    private String url;
    /**
     * Current client, non-null from the moment connect assigns it, even before the handshake
     * completes, until close runs.
     */
    private WebSocket ws;

    public static WebSocketManager getInstance() {
        if (null == socketManager) {
            socketManager = new WebSocketManager();
        }
        return socketManager;
    }

    private Runnable callback;

    public void connect(final String url) {
        connect(url, null, null);
    }

    /**
     * Each call runs on a new thread, so it returns before any connection attempt; results reach
     * callers only as SOCKET_* events to listeners.
     */
    public void connect(final String url, Runnable callback, Runnable errRunnable) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Not the listener methods' lock: the socket's callbacks take that one while its
                // close, called here, waits for them.
                synchronized (WebSocketManager.class) {
                URI uri = null;
                try {
                    // The URI is parsed before the old socket is closed, so a malformed url leaves
                    // any existing connection in place and only emits SOCKET_URL_ERROR.
                    uri = new URI(url);
                    if (ws != null) {
                        // Closing first marks the old client as closing, so its own onClose
                        // returns early and sends no SOCKET_CLOSE when it shuts down.
                        socketManager.close();
                    }
                    ws = new WebSocket(uri) {
                        @Override
                        public void onOpen(ServerHandshake handshakedata) {
                            Message m = new Message();
                            m.obj = SOCKET_OPEN;
                            // Starts the 4-second tick loop before listeners hear SOCKET_OPEN; the
                            // tag is also passed as each of the three payload values.
                            sendHeartBeat();
                            sendMsg(SOCKET_OPEN, SOCKET_OPEN, SOCKET_OPEN, SOCKET_OPEN);
                        }

                        @Override
                        public void onMessage(String msg) {
                            // Any text frame resets the idle tick count that sendHeartBeat's loop
                            // uses to raise SOCKET_DELAY.
                            delayTime = 0;
                            Message m = new Message();
                            m.obj = msg;
                        }

                        @Override
                        public void onMessage(ByteBuffer bytes) {
                            System.out.println("received ByteBuffer");
                        }

                        @Override
                        public void onClose(int code, String reason, boolean remote) {
                            // isClose is set by close, so a shutdown started by close ends
                            // silently; only an unrequested close tears everything down and
                            // reports SOCKET_CLOSE.
                            if (isClose) {
                                return;
                            }
                            socketManager.close();
                            sendMsg(SOCKET_CLOSE);
                        }

                        @Override
                        public void onError(Exception e) {
                            if (isClose) {
                                return;
                            }
                            // Same guard as onClose: an error on a live socket closes everything,
                            // heartbeat included, then emits SOCKET_ERROR.
                            socketManager.close();
                            sendMsg(SOCKET_ERROR);
                        }
                    };
                    // Starts the library's own connection thread and returns at once; the
                    // callbacks above fire from that thread, not from this one.
                    ws.connect();
                } catch (URISyntaxException e) {
                    sendMsg("SOCKET_URL_ERROR");
                }
                }
            }
        };

        new Thread(runnable).start();
    }

    /**
     * Adds the isClose flag the callbacks check, so close can tell an intended shutdown from a
     * dropped link.
     */
    private abstract class WebSocket extends WebSocketClient {

        /**
         * 是否退出中
         */
        protected boolean isClose = false;

        public void setClose(boolean close) {
            isClose = close;
        }

        public WebSocket(URI serverUri) {
            super(serverUri);
        }
    }

    /**
     * The flag is set before ws.close so the client's onClose returns early instead of re-entering
     * close and sending SOCKET_CLOSE. Quitting the looper stops the heartbeat and discards its
     * pending delayed ticks.
     */
    public void close() {
        if (ws != null) {
            ws.setClose(true);
            ws.close();
        }
        if (mHandler != null) {
            mHandler.getLooper().quit();
            mHandler = null;
        }
        ws = null;
    }

    /**
     * True while a client object exists, which includes the time before onOpen; the connection
     * state itself is not checked.
     */
    public boolean isAvailable() {
        return ws != null;
    }

    /**
     * Heartbeat ticks since the last text frame; written both by the heartbeat thread and by the
     * socket's thread.
     */
    private int delayTime = 0;

    /**
     * Each empty message schedules one runnable 4000 ms later, which bumps delayTime and sends the
     * next empty message, so the loop repeats every 4 s. With no text frames, ticks 1 to 5 pass
     * and the sixth makes delayTime 6, which is over 5, so SOCKET_DELAY fires about 24 s in and
     * the count restarts at 0.
     */
    public void sendHeartBeat() {
        if (mHandler == null) {
            final HandlerThread handlerThread = new HandlerThread("websocket_heart");
            handlerThread.start();
            mHandler = new Handler(handlerThread.getLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    final Handler handler = this;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            delayTime++;
                            if (delayTime > 5) {
                                delayTime = 0;
                                sendMsg(SOCKET_DELAY);
                            }
                            Log.d("Socket", "tick" + delayTime);
                            handler.sendEmptyMessage(0);
                        }
                    }, 1000 * 4);
                }
            };

        }
        if (ws != null) {
            ws.getConnection().isOpen();
        }
        mHandler.sendEmptyMessage(0);
    }

    /**
     * A registration is skipped only when context and tag are equal and the very same runnable
     * object is given; a different instance of the same callback is added again.
     */
    public synchronized void registListener(Context c, String tag, ParamRunnable r) {
        for (E2Runnale e2Runnale : listeners) {
            if (e2Runnale.context.equals(c) && e2Runnale.stringEvent.equals(tag) && r == e2Runnale.runnable) {
                return;
            }
        }

        listeners.add(new E2Runnale(c, tag, r));
    }

    /**
     * A null r removes every listener for the tag; otherwise only entries holding that exact
     * runnable object are removed.
     */
    public synchronized void removeListener(String tag, ParamRunnable r) {
        Iterator<E2Runnale> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            E2Runnale e2Runnale = iterator.next();
            if (r == null) {
                if (e2Runnale.stringEvent.equals(tag)) {
                    iterator.remove();
                }
            } else {
                if (e2Runnale.stringEvent.equals(tag) && r == e2Runnale.runnable) {
                    iterator.remove();
                }
            }
        }

    }

    /**
     * Drops all entries of one context whatever their tag; a null context does nothing.
     */
    public synchronized void removeListener(Context c) {

        if (c == null) {
            return;
        }
        Iterator<E2Runnale> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            E2Runnale e2Runnale = iterator.next();
            if (e2Runnale.context.equals(c)) {
                iterator.remove();
            }
        }
    }

    /**
     * Paused entries stay in the list, but sendMsg skips them until resumeListener clears the
     * flag.
     */
    public synchronized void pauseListener(Context c) {


        for (E2Runnale e2Runnale : listeners) {
            if (e2Runnale.context.equals(c)) {
                e2Runnale.isPaused = true;
            }
        }
    }

    public synchronized void resumeListener(Context c) {


        for (E2Runnale e2Runnale : listeners) {
            if (e2Runnale.context.equals(c)) {
                e2Runnale.isPaused = false;
            }
        }
    }

    private List<E2Runnale> listeners = new ArrayList<>();

    /**
     * Tags are matched with equals. Each match gets its own post to the main looper, so listeners
     * run later on the UI thread rather than on the caller's thread, and they receive obj exactly
     * as passed.
     */
    public synchronized void sendMsg(final String msg, final Object... obj) {

        for (final E2Runnale e2Runnale : listeners) {

            if (e2Runnale.isPaused) {
                continue;
            }

            if (e2Runnale.stringEvent == null) {
                continue;
            }

            if (e2Runnale.stringEvent.equals(msg)) {
                if (e2Runnale.runnable != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            e2Runnale.runnable.didReceiveMsg(e2Runnale.stringEvent, obj);
                        }
                    });
                }
            }

        }

    }

    /**
     * Only intEvent is compared; registListener builds entries with the string constructor, which
     * leaves intEvent at 0, so only msg 0 matches them.
     */
    public synchronized void sendMsg(final int msg, final Object... obj) {

        for (final E2Runnale e2Runnale : listeners) {

            if (e2Runnale.isPaused) {
                continue;
            }

            if (e2Runnale.intEvent == msg) {
                if (e2Runnale.runnable != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            e2Runnale.runnable.didReceiveMsg(msg, obj);
                        }
                    });
                }
            }

        }

    }

    /**
     * One registration: the owning context, event tag, callback and pause flag.
     */
    private class E2Runnale {
        Context context;
        String stringEvent;
        int intEvent;
        ParamRunnable runnable;
        boolean isPaused;

        public E2Runnale(Context context, String stringEvent, ParamRunnable runnable) {
            this.context = context;
            this.stringEvent = stringEvent;
            this.runnable = runnable;
        }

        public E2Runnale(Context context, int intEvent, ParamRunnable runnable) {
            this.context = context;
            this.intEvent = intEvent;
            this.runnable = runnable;
        }
    }


    /**
     * T is the event handed back: the tag String from sendMsg(String) or the Integer from
     * sendMsg(int).
     */
    public interface ParamRunnable<T> {
        void didReceiveMsg(T event, Object... obj);
    }
}
