package app.stream;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

public class PlayerHandler extends Handler {
    public final StreamMediaServer controller;
    
    public PlayerHandler(StreamMediaServer controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Commands run on the handler's looper, one at a time in post order.
            case 10000001:
                // The obj type must match each code: Surface, String or Long.
                StreamMediaServer.setSurface(this.controller, (Surface)msg.obj);
                break;
                
            case 10000002:
                StreamMediaServer.resumePlayback(this.controller);
                break;
                
            case 10000003:
                StreamMediaServer.pausePlayback(this.controller);
                break;
                
            case 10000004:
                StreamMediaServer.destroyMediaPlayer(this.controller);
                break;
                
            case 10000005:
                StreamMediaServer.setDataSource(this.controller, (String)msg.obj);
                break;
                
            case 10000006:
                StreamMediaServer.seekTo(this.controller, (Long)msg.obj);
                break;
        }
    }
}
