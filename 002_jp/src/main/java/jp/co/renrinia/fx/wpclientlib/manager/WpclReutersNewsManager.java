/*
 * Forwards news subjects and texts from a WpclResponseReceiveManager to two listeners, each on its
 * own single-thread executor. start submits one endless polling task to each executor; a task
 * waits up to one minute per poll and calls its listener when data arrives. dispose stops both
 * executors with shutdownNow.
 */
package jp.co.renrinia.fx.wpclientlib.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import jp.co.renrinia.fx.wpclientlib.entity.ReutersNewsSubjectData;
import jp.co.renrinia.fx.wpclientlib.entity.ReutersNewsTextData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclTypeListener;
import jp.co.renrinia.fx.wpclientlib.listener.WpclResponseReceiveManager;

public class WpclReutersNewsManager {

    private WpclResponseReceiveManager responseReceiveManager;
    private ExecutorService subjectExecutorService;
    private ExecutorService textExecutorService;
    private IWpclTypeListener<ReutersNewsSubjectData> subjectListener = null;
    private IWpclTypeListener<ReutersNewsTextData> textListener = null;

    public WpclReutersNewsManager(WpclResponseReceiveManager responseReceiveManager) {
        this.responseReceiveManager = responseReceiveManager;
        // One executor per kind, so a slow subject listener does not delay text delivery.
        this.subjectExecutorService = Executors.newSingleThreadExecutor();
        this.textExecutorService = Executors.newSingleThreadExecutor();
    }

    public void setSubjectListener(IWpclTypeListener<ReutersNewsSubjectData> subjectListener) {
        this.subjectListener = subjectListener;
    }

    public void setTextListener(IWpclTypeListener<ReutersNewsTextData> textListener) {
        this.textListener = textListener;
    }

    /**
     * Each executor runs the single task submitted here for as long as it lives.
     */
    public void start() {
        subjectExecutorService.execute(new SubjectUpdateTask());
        textExecutorService.execute(new TextUpdateTask());
    }

    public void dispose() {
        // shutdownNow interrupts the worker threads running the polling tasks.
        this.subjectExecutorService.shutdownNow();
        this.textExecutorService.shutdownNow();
    }

    private class SubjectUpdateTask implements Runnable {
        @Override
        public void run() {
            while (true) {
                // A null result means nothing arrived within the minute, and the loop polls again;
                // the listener field is read per item, so setSubjectListener affects later items.
                ReutersNewsSubjectData reutersNewsSubjectData = responseReceiveManager.reutersNewsSubjectPoll(1, TimeUnit.MINUTES);
                if (reutersNewsSubjectData != null) {
                    if (subjectListener != null) {
                        subjectListener.insert(reutersNewsSubjectData);
                    }
                }
            }
        }
    }

    private class TextUpdateTask implements Runnable {
        @Override
        public void run() {
            while (true) {
                // Same pattern as the subject task, reading textListener for each item that
                // arrives.
                ReutersNewsTextData reutersNewsTextData = responseReceiveManager.reutersNewsTextPoll(1, TimeUnit.MINUTES);
                if (reutersNewsTextData != null) {
                    if (textListener != null) {
                        textListener.insert(reutersNewsTextData);
                    }
                }
            }
        }
    }
}
