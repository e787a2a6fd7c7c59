/*
 * Runs media player commands on the looper it is given, each message code calling one
 * StreamMediaServer method with the payload cast from obj: 10000001 a Surface, 10000005 a String
 * source and 10000006 a Long position, while the other codes carry nothing. Unknown codes are
 * ignored.
 */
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
            case 10000001:
                this.controller.initPlayer((Surface)msg.obj);
                break;
                
            case 10000002:
                this.controller.destroyMediaPlayer();
                break;
                
            case 10000003:
                this.controller.pausePlayback();
                break;
                
            case 10000004:
                this.controller.resumePlayback();
                break;
                
            case 10000005:
                this.controller.reloadSource((String)msg.obj);
                break;
                
            case 10000006:
                this.controller.performSeek((Long)msg.obj);
                break;
        }
    }
}
