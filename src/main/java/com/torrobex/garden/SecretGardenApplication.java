/*
 * Loads shared game data through TimingAcquisition before Spring starts, then runs the Spring
 * application and starts the cache-expiry check on its own thread.
 */
package com.torrobex.garden;

import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.cache.ExpireThread;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableEurekaClient
@EnableFeignClients
@EnableScheduling
public class SecretGardenApplication {
	public static void main(String[] args) {
		//初始化配置表等信息
		new TimingAcquisition();
		TimingAcquisition.loading();

		SpringApplication.run(SecretGardenApplication.class, args);
		//开启缓存过期检查线程
		ExpireThread expireThread = new ExpireThread();
		// ExpireThread is built with new, not taken from the Spring context, and its run loop
		// never returns, so this thread lasts as long as the process.
		Thread thread = new Thread(expireThread);
		thread.start();
	}
}
