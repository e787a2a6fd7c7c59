/*
 * Turns on decoding when message 10001 arrives; H264Decoder.createCodec posts it 50 ms after
 * setup, and the decode loop sleeps until this flag is set.
 */
package app.stream;

import android.os.Handler;
import android.os.Message;

public class DecoderHandler extends Handler {
    public final H264Decoder decoder;
    
    public DecoderHandler(H264Decoder decoder) {
        this.decoder = decoder;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 10001) {
            H264Decoder.setDecoding(this.decoder, true);
        }
    }
}
