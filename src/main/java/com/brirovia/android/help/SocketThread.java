/*
 * Connecting and reading run on different threads: run() connects on this thread, while
 * getMessage() blocks the calling thread first until that attempt ends and then for as long as the
 * server keeps sending. initReadHandler must be called before the first line arrives, because each
 * line is posted to that handler.
 */
package com.brirovia.android.help;

import android.os.Handler;

import com.brirovia.android.help.log.ManagerLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;

/**
 * 聊天数的Socket连接：run()连接服务器，getMessage()逐行读取服务器的消息，
 * 每行（如{"Count":3,"GroupID":12}）以what为153的Message发给Handler
 */
public class SocketThread extends Thread {

    private String host;

    private int port;

    private Socket mSocket;

    private Handler mHandler;

    private CountDownLatch mConnected = new CountDownLatch(1);

    public SocketThread(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public void run() {
        try {
            mSocket = new Socket(host, port);
        } catch (IOException e) {
            ManagerLog.LogE("Socket连接失败==》" + host + ":" + port);
        } finally {
            // Counting down in finally releases a waiting reader after a failed connect too; it
            // then finds mSocket null and returns.
            mConnected.countDown();
        }
    }

    public void initReadHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 等run()连接完成后读取，没有连接时直接返回
     */
    public void getMessage() {
        try {
            mConnected.await();
            if (mSocket == null) {
                return;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                mHandler.obtainMessage(153, line).sendToTarget();
            }
        } catch (IOException e) {
            ManagerLog.LogE("Socket读取失败==》" + e.getMessage());
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
