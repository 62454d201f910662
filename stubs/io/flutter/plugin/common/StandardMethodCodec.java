// Stand-in for Flutter's io.flutter.plugin.common.StandardMethodCodec: method calls and reply
// envelopes on top of StandardMessageCodec ([method, args]; success [result]; error [code, message, details]).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();
    private final StandardMessageCodec codec = StandardMessageCodec.INSTANCE;

    public ByteBuffer encodeMethodCall(MethodCall call) {
        return codec.encodeMessage(Arrays.asList(call.method, call.arguments));
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        List<?> call = (List<?>) codec.decodeMessage(message);
        return new MethodCall((String) call.get(0), call.get(1));
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return codec.encodeMessage(Collections.singletonList(result));
    }

    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return codec.encodeMessage(Arrays.asList(errorCode, errorMessage, errorDetails));
    }

    /** Hands a reply envelope to a Result; a null reply means no handler answered (not implemented). */
    public void decodeEnvelope(ByteBuffer envelope, MethodChannel.Result into) {
        if (envelope == null) {
            into.notImplemented();
            return;
        }
        List<?> e = (List<?>) codec.decodeMessage(envelope);
        if (e.size() == 1) {
            into.success(e.get(0));
        } else {
            into.error((String) e.get(0), (String) e.get(1), e.get(2));
        }
    }
}
