/*
 * Receives encoded partial-refresh frames, keeps them ordered by play time, and draws their
 * rectangles through a RefreshProcessor on a dedicated draw thread. onDataReceived decodes and
 * queues a frame, then wakes the draw thread through drawSyncCond. The thread drains frames whose
 * base time matches currentbaseTime, scales each rectangle with the window-to-video matrix, and
 * asks the processor to assemble and invalidate it. A handler thread installs new processors and
 * sends delayed wakeups. Status moves among start, wait-base, pause and stop; setCurrentbaseTime
 * releases a wait-base status. Fields shared between threads are atomics or are touched under
 * lock.
 */
package com.huawei.dmsdpsdk.partialrefresh.processor;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.huawei.dmsdpsdk.HwLog;
import com.huawei.dmsdpsdk.partialrefresh.constant.RefreshStatus;
import com.huawei.dmsdpsdk.partialrefresh.decoder.RefreshFrameDecoder;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class RefreshFrameProcessor {
    public static final String TAG = "RefreshFrameProcessor";
    public static final int MSG_SET_PROCESSOR = 1;
    public static final int MSG_NOTIFY_FRAME_PROCESS = 2;
    public final Object lock = new Object();
    public RefreshMsgHandler refreshMsgHandler;
    public AtomicInteger winWidth = new AtomicInteger(0);
    public AtomicInteger winHeight = new AtomicInteger(0);
    public AtomicInteger videoWidth = new AtomicInteger(0);
    public AtomicInteger videoHeight = new AtomicInteger(0);
    public AtomicInteger currentStatus = new AtomicInteger(RefreshStatus.STATUS_STOP.getStatus());
    public AtomicLong currentbaseTime = new AtomicLong(0);
    public AtomicLong baseUpdateTime = new AtomicLong(0);
    public AtomicBoolean isVideoUpdate = new AtomicBoolean(false);
    public RefreshProcessor refreshProcessor;
    public Matrix matrix = new Matrix();
    public Thread drawThread;
    public ConditionVariable drawSyncCond = new ConditionVariable(false);
    public ConditionVariable drawThreadExitCond = new ConditionVariable(false);
    /**
     * The value 100 is only the initial capacity, since a PriorityBlockingQueue grows without
     * bound. The comparator puts the smallest play time at the head, so peek and poll return the
     * earliest frame.
     */
    public PriorityBlockingQueue<RefreshFrame> dataQueue = new PriorityBlockingQueue<>(100,
                                                    new Comparator<RefreshFrame>() {
        @Override
        public int compare(RefreshFrame o1, RefreshFrame o2) {
            // A frame with play time 40 sorts before one with play time 120, because 40 - 120 is
            // negative.
            return (int) (o1.getPlayTime() - o2.getPlayTime());
        }
    });

    private RefreshFrameProcessor() {
        // The handler thread runs its messages one at a time and in order, away from the caller's
        // thread.
        HandlerThread handlerThread = new HandlerThread(RefreshMsgHandler.class.getSimpleName());
        handlerThread.start();
        refreshMsgHandler = new RefreshMsgHandler(handlerThread.getLooper());
    }

    /**
     * The holder idiom defers creation until the first getInstance call, and JVM class
     * initialization runs that creation once.
     */
    private static class SingletonHolder {
        public static final RefreshFrameProcessor INSTANCE = new RefreshFrameProcessor();
    }

    public static RefreshFrameProcessor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public RefreshStatus getRefreshStatus() {
        return RefreshStatus.getStatus(currentStatus.get());
    }

    public void setRefreshProcessor(RefreshProcessor refreshProcessor) {
        // Replacing an existing processor while drawing needs a fresh base time before drawing
        // resumes; the first processor set, or a stopped or paused status, is left as it is.
        if (this.refreshProcessor != null && currentStatus.compareAndSet(
            RefreshStatus.STATUS_START.getStatus(), RefreshStatus.STATUS_WAIT_BASE.getStatus())) {
            HwLog.d(TAG, "updateProcessor: set currentStatus to STATUS_WAIT_BASE");
        }

        // The processor is installed later on the handler thread, so refreshProcessor may still
        // hold the old one when this method returns.
        refreshMsgHandler.sendMessage(
            refreshMsgHandler.obtainMessage(
                MSG_SET_PROCESSOR, refreshProcessor));
    }

    public void onDataReceived(byte[] frameData) {
        // Frames arriving while stopped or paused are dropped without being decoded. A wait-base
        // status still queues them.
        if (isNeedStop()) {
            HwLog.e(TAG, "onDataReceived: currentStatus is "
                + currentStatus.get() + " ,no data need processed");
            return;
        }

        RefreshFrame frame = RefreshFrameDecoder.decodeFrame(frameData);
        if (frame == null) {
            HwLog.e(TAG, "onDataReceived: decodeFrame failed");
            return;
        }

        dataQueue.add(frame);
        // An opened ConditionVariable stays open until the draw thread closes it, so several
        // arrivals can merge into one wakeup, and that one pass drains every ready frame.
        drawSyncCond.open();
        HwLog.d(TAG, "onDataReceived: " + frame);
    }

    /**
     * start FrameProcess thread
     */
    public void startFrameProcess() {
        HwLog.i(TAG, "startFrameProcess");

        synchronized (lock) {
            // Status is set before the thread starts, so the thread's first isNeedStop check sees
            // it running.
            currentStatus.set(RefreshStatus.STATUS_START.getStatus());
            // Closing this condition makes a later stop wait for this run's own exit signal, not
            // an earlier one.
            drawThreadExitCond.close();
            // If a thread reference is still held, no new thread is made and only the status is
            // reset.
            if (drawThread == null) {
                HwLog.d(TAG, "start FrameProcess thread");
                drawThread = new Thread(new FrameProcess());
                drawThread.start();
            }
        }
    }

    /**
     * stop FrameProcess thread
     */
    public void stopFrameProcess() {
        HwLog.i(TAG, "stopFrameProcess begin");

        boolean isRunning;
        synchronized (lock) {
            // The stop status makes the draw thread leave at either of its isNeedStop checks.
            // Opening drawSyncCond releases it if it is blocked waiting.
            currentStatus.set(RefreshStatus.STATUS_STOP.getStatus());
            isRunning = drawThread != null;
            if (isRunning) {
                drawSyncCond.open();
                drawThread = null;
            }
            // Queued frames are discarded whether or not a thread was running.
            dataQueue.clear();
        }
        // Waits, outside the lock the draw thread takes while drawing, until that thread has
        // left, so the next start cannot run a second one beside it.
        if (isRunning) {
            drawThreadExitCond.block();
            // Closing again means the next stop waits for a new exit signal.
            drawThreadExitCond.close();
        }
        HwLog.i(TAG, "stopFrameProcess end");
    }

    /**
     * Records the base time and when it arrived, which processFrames uses for its 16 ms hold.
     * isVideoUpdate makes the draw thread clear the processor's buffer on its next pass. Only a
     * wait-base status becomes start; pause and stop are left as they are.
     */
    public void setCurrentbaseTime(long baseTime) {
        HwLog.d(TAG, "set Current base Time " + baseTime);
        currentbaseTime.set(baseTime);
        baseUpdateTime.set(SystemClock.elapsedRealtime());
        isVideoUpdate.set(true);
        currentStatus.compareAndSet(
            RefreshStatus.STATUS_WAIT_BASE.getStatus(),
            RefreshStatus.STATUS_START.getStatus());
        drawSyncCond.open();
    }

    public long getCurrentbaseTime() {
        return currentbaseTime.get();
    }

    public int getVideoWidth() {
        return videoWidth.get();
    }

    public int getVideoHeight() {
        return videoHeight.get();
    }

    public void updateVideoSize(RefreshFrame frame) {
        // When the size is unchanged, the early return skips re-reading the window size and
        // rebuilding the matrix.
        if (videoWidth.get() == frame.getVideoWidth() && videoHeight.get() == frame.getVideoHeight()) {
            return;
        }

        videoWidth.set(frame.getVideoWidth());
        videoHeight.set(frame.getVideoHeight());
        setWindowSize();
        setMatrixScale();
        HwLog.d(TAG, "Update videoWidth to " + videoWidth.get() + " ,videoHeight to " + videoHeight.get());
    }

    private void setWindowSize() {
        if (refreshProcessor == null) {
            HwLog.e(TAG, "setWindowSize: processor is null");
            return;
        }
        winWidth.set(refreshProcessor.getWindowWidth());
        winHeight.set(refreshProcessor.getWindowHeight());
        HwLog.d(TAG, "setWindowSize: set winWidth to " + winWidth.get() + " ,winHeight to " + winHeight.get());
    }

    private void setMatrixScale() {
        // If any dimension is zero, the previous matrix is kept and no division by zero happens.
        // For example, a 1920x1080 window and a 960x540 video give a scale of 2 on both axes.
        if (winWidth.get() == 0 || winHeight.get() == 0 || videoWidth.get() == 0 || videoHeight.get() == 0) {
            HwLog.e(TAG, "setMatrixScale failed: winWidth " + winWidth.get()
                + " ,winHeight " + winHeight.get() + " ,videoWidth "
                + videoWidth.get() + " , videoHeight " + videoHeight.get());
            return;
        }
        // Held because assembleFrame maps rectangles with this matrix under the same lock.
        synchronized (lock) {
            matrix.setScale((float) winWidth.get() / videoWidth.get(),
                        (float) winHeight.get() / videoHeight.get());
            HwLog.d(TAG, "setMatrixScale to " + matrix);
        }
    }

    /**
     * Wait-base does not count as stopping; the thread keeps running but draws nothing.
     */
    private boolean isNeedStop() {
        return currentStatus.get() == RefreshStatus.STATUS_STOP.getStatus() ||
                currentStatus.get() == RefreshStatus.STATUS_PAUSE.getStatus();
    }

    private class FrameProcess implements Runnable {
        @Override
        public void run() {

            HwLog.i(TAG, "FrameProcess thread in");
            while (true) {
                if (isNeedStop()) {
                    break;
                }

                drawSyncCond.block();
                // Closing right after waking means the next block waits for a new signal. A signal
                // that arrives during processing reopens the condition and causes one more pass.
                drawSyncCond.close();

                // This second check catches the stop whose drawSyncCond.open released the block.
                if (isNeedStop()) {
                    break;
                }

                // The processor buffer is cleared once per base-time change, before any frame of
                // the new base is drawn.
                if (isVideoUpdate.get()) {
                    HwLog.d(TAG, "base time update, clearBufferFrames");
                    clearBufferFrames();
                    isVideoUpdate.set(false);
                }

                // Frames stay queued until setCurrentbaseTime moves the status back to start.
                if (currentStatus.get() == RefreshStatus.STATUS_WAIT_BASE.getStatus()) {
                    HwLog.i(TAG, "currentStatus is " + currentStatus.get()
                            + ", do not process frames");
                    continue;
                }

                processFrames();
            } // end of while
            HwLog.i(TAG, "FrameProcess thread out");
            // Releases stopFrameProcess, which is blocked on this condition.
            drawThreadExitCond.open();
        }

        private void clearBufferFrames() {
            synchronized (lock) {
                if (refreshProcessor == null) {
                    HwLog.d(TAG, "clearBufferFrames: refreshProcessor is null");
                    return;
                }
                refreshProcessor.clear();
            }
        }

        /**
         * Only the head frame is checked. If its base time is above the current one, it waits for
         * a later base and the loop ends. If its base time is below, the frame is stale and is
         * dropped. If it is equal, the frame is drawn. For example, with current base 5, a head
         * frame with base 3 is dropped, and a head frame with base 7 stays queued.
         */
        private void processFrames() {
            while (true) {
                RefreshFrame frame = dataQueue.peek();
                if (frame == null || frame.getBaseTime() > currentbaseTime.get()) {
                    break;
                }

                if (frame.getBaseTime() != currentbaseTime.get()) {
                    HwLog.d(TAG, "Drop Partial refresh frame: " + frame);
                    dataQueue.poll();
                    frame.addBitMapToCache();
                    continue;
                }

                long delayTime = SystemClock.elapsedRealtime() - baseUpdateTime.get();

                // too soon after the base update: retry once 16 ms have passed
                if (delayTime < 16) {
                    // If 10 ms have passed, the delay is 16 - 10 + 1 = 7 ms. The frame stays
                    // queued, and the handler's MSG_NOTIFY_FRAME_PROCESS wakes the loop to retry.
                    delayTime = 16 - delayTime + 1;
                    HwLog.d(TAG, "process frame " + delayTime + " ms later");
                    refreshMsgHandler.sendMessageDelayed(
                        refreshMsgHandler.obtainMessage(
                            MSG_NOTIFY_FRAME_PROCESS), delayTime);
                    break;
                }

                // Peek and poll are separate steps, and stopFrameProcess may clear the queue in
                // between, so poll can return null.
                frame = dataQueue.poll();
                if (frame == null) {
                    break;
                }

                HwLog.d(TAG, "Process Partial refresh frame: " + frame);
                assembleFrame(frame);
                frame.addBitMapToCache();
            }
        }

        private void assembleFrame(RefreshFrame frame) {
            synchronized (lock) {
                // A frame whose size differs from the current video size is skipped whole; nothing
                // here updates the size from the frame.
                if (frame.getVideoWidth() != videoWidth.get()
                        || frame.getVideoHeight() != videoHeight.get()) {
                    HwLog.e(TAG, "invalid videoSize, frame videoWidth " + frame.getVideoWidth()
                            + " ,frame videoHeight " + frame.getVideoHeight() + "current videoWidth "
                            + videoWidth.get() + " ,current videoHeight " + videoHeight.get());
                    return;
                }

                for (RefreshFrame.RectData rectData : frame.getRectDataList()) {
                    if (refreshProcessor == null) {
                        HwLog.d(TAG, "assembleFrame: refreshProcessor is null");
                        continue;
                    }
                    // The rectangle is copied into a float rect, so mapping it does not change the
                    // frame's own rect.
                    RectF prevRect = new RectF(rectData.getRect().left, rectData.getRect().top,
                        rectData.getRect().right, rectData.getRect().bottom);
                    matrix.mapRect(prevRect);
                    Rect newRect = new Rect();
                    // roundOut widens fractional edges outward. A rect (10,10,20,20) scaled by
                    // 1.55 maps to (15.5,15.5,31,31) and rounds out to (15,15,31,31).
                    prevRect.roundOut(newRect);
                    // The bitmap is assembled at video coordinates, while the invalidated area
                    // uses the scaled window coordinates.
                    refreshProcessor.assemble(rectData.getBitmap(), rectData.getRect());
                    refreshProcessor.invalidateRect(newRect);
                    HwLog.d(TAG, "postInvalidate: " + rectData.getRect() + " to " + prevRect);
                }
            }
        }
    }

    private class RefreshMsgHandler extends Handler {
        public static final String TAG = "RefreshMsgHandler";

        public RefreshMsgHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            HwLog.d(TAG, "handleMessage:" + msg.what);
            switch (msg.what) {
                case MSG_SET_PROCESSOR:
                    setProcessorInner(msg);
                    break;
                case MSG_NOTIFY_FRAME_PROCESS:
                    // This is the delayed wakeup that processFrames schedules while the 16 ms hold
                    // lasts.
                    drawSyncCond.open();
                    break;
                default:
                    break;
            }
        }

        private void setProcessorInner(Message msg) {
            Object obj = msg.obj;
            // A null obj also fails instanceof, so a null processor is ignored.
            if (!(obj instanceof RefreshProcessor)) {
                HwLog.e(TAG, "setProcessorInner: processor is invalid");
                return;
            }

            RefreshProcessor processor  = (RefreshProcessor) obj;
            synchronized (lock) {
                // The window size is read from the new processor and the video size is taken from
                // it, then the matrix is rebuilt from both. All of this runs under lock, so the
                // draw thread never maps with a half-updated matrix.
                RefreshFrameProcessor.getInstance().refreshProcessor = processor;
                setWindowSize();
                videoWidth.set(processor.getVideoWidth());
                videoHeight.set(processor.getVideoHeight());
                setMatrixScale();
            }
            HwLog.d(TAG, "setProcessorInner: winWidth " + winWidth.get() + " ,winHeight "
                    + winHeight.get() + "videoWidth " + videoWidth.get() + ", videoHeight "
                    + videoHeight.get());
        }
    }
}
