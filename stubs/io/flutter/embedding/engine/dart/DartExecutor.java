// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor, the engine's BinaryMessenger.
// There is no Dart VM: messages are delivered in process, synchronously on the calling thread, and
// this class also offers the Dart side (the host's part) to tests.
//
// DART-SIDE API (for tests; get it with activity.getFlutterEngine().getDartExecutor(), or
// new FlutterEngine(context) plus engine.getPlugins().add(plugin) for a plugin alone):
//   Reply r = dart.invokeFromDart("channel", "method", args);
//       Dart's channel.invokeMethod: args go through the standard codec (Map -> HashMap, Integer,
//       Long, Double, String, Boolean, byte[], List). r.replied / r.result / r.errorCode /
//       r.errorMessage / r.errorDetails / r.notImplemented (also set when no native handler is
//       registered on the channel, i.e. MissingPluginException). A handler may answer later
//       (drain the main looper, then look at r).
//   List<MethodCall> calls = dart.callsToDart("channel");
//       every native channel.invokeMethod on that channel so far, in order (live, thread-safe list).
//       setInitialRoute arrives as MethodCall "setInitialRoute" on "flutter/navigation".
//   dart.setDartHandler("channel", (call, result) -> result.success(..));
//       answers native invokeMethod(.., Result); without one, native Results get notImplemented().
//   PlatformView v = dart.createPlatformView("viewType", id, creationParams);
//       a platform view by type and id: creationParams go through the factory's codec, the factory
//       gets the attached activity (else the application context) and the view is added to the
//       activity's android.R.id.content.
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.plugin.platform.PlatformView;

public class DartExecutor implements BinaryMessenger {
    private final FlutterEngine engine;
    private final StandardMethodCodec codec = StandardMethodCodec.INSTANCE;
    private final Map<String, BinaryMessageHandler> nativeHandlers = new ConcurrentHashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new ConcurrentHashMap<>();
    private final Map<String, List<MethodCall>> callsToDart = new ConcurrentHashMap<>();

    public DartExecutor(FlutterEngine engine) {
        this.engine = engine;
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            nativeHandlers.remove(channel);
        } else {
            nativeHandlers.put(channel, handler);
        }
    }

    /** Native to Dart: recorded, then answered by the Dart handler of the channel if any. */
    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        MethodCall call = codec.decodeMethodCall(message);
        callsToDart(channel).add(call);
        MethodChannel.MethodCallHandler handler = dartHandlers.get(channel);
        if (handler == null) {
            if (callback != null) {
                callback.reply(null);
            }
            return;
        }
        handler.onMethodCall(call, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                if (callback != null) {
                    callback.reply(codec.encodeSuccessEnvelope(result));
                }
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                if (callback != null) {
                    callback.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                }
            }

            @Override
            public void notImplemented() {
                if (callback != null) {
                    callback.reply(null);
                }
            }
        });
    }

    // ---- Dart side ----

    public Reply invokeFromDart(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        BinaryMessageHandler handler = nativeHandlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return reply;
        }
        handler.onMessage(codec.encodeMethodCall(new MethodCall(method, arguments)), new BinaryReply() {
            private boolean done;

            @Override
            public void reply(ByteBuffer envelope) {
                if (done) {
                    throw new IllegalStateException("Reply already submitted");
                }
                done = true;
                codec.decodeEnvelope(envelope, reply);
            }
        });
        return reply;
    }

    public List<MethodCall> callsToDart(String channel) {
        return callsToDart.computeIfAbsent(channel, c -> new CopyOnWriteArrayList<>());
    }

    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    public PlatformView createPlatformView(String viewType, int id, Object creationParams) {
        return engine.getPlatformViewsController().createView(viewType, id, creationParams);
    }

    /** What the Dart side got back for one call. */
    public static class Reply implements MethodChannel.Result {
        public volatile boolean replied;
        public volatile boolean notImplemented;
        public volatile Object result;
        public volatile String errorCode;
        public volatile String errorMessage;
        public volatile Object errorDetails;

        @Override
        public void success(Object result) {
            this.result = result;
            replied = true;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
            replied = true;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            replied = true;
        }
    }
}
