/*
 * Prints a per-second countdown from a given number of seconds on a scheduled executor thread, and
 * main starts a ten-second run.
 */
package com.torrobex.garden.common.schedule;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableScheduling
@EnableAsync
public class ScheduleTask {
    private static final Logger log = LoggerFactory.getLogger(ScheduleTask.class);
    // 倒计时时间(秒)
    private volatile int sec;
    // 当前倒计时时间(秒)
    private volatile int curSec;

    private ScheduledExecutorService exec;

    public  ScheduleTask(final int sec) throws InterruptedException {
        this.sec = sec;
        this.curSec = sec;
        System.out.println("开始倒计时" + sec +"秒");
        exec = Executors.newScheduledThreadPool(2);
        exec.scheduleAtFixedRate(new task(), 0, 1, TimeUnit.SECONDS);

        System.out.println("over!");

    }


    public class task implements Runnable {

        @Override
        public void run() {
            System.out.println("倒计时：" + curSec + "秒");
            // Each tick prints and then lowers curSec by one on a pool thread; volatile makes the
            // new value visible to other threads.
            curSec = curSec -1;
            // The countdown ends after the tick that printed 0.
            if (curSec < 0) {
                exec.shutdown();
            }

            }
    }

    public static void main(String[] args) throws InterruptedException {
        new ScheduleTask(10);
    }
}
