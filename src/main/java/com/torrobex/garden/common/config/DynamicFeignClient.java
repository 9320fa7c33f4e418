/*
 * Builds Feign client proxies at runtime for any interface and service id, using one builder
 * created from the Spring application context and shared by every call.
 */
package com.torrobex.garden.common.config;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.openfeign.FeignClientBuilder;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class DynamicFeignClient<T> {


    private FeignClientBuilder feignClientBuilder;

    public DynamicFeignClient(@Autowired ApplicationContext applicationContext) {
        this.feignClientBuilder = new FeignClientBuilder(applicationContext);
    }


    /**
     * The method keeps no cache, so every call goes through the builder again with the given type
     * and service id.
     */
    public T getFeignClient(final Class<T> type, String serviceId) {
        return feignClientBuilder.forType(type, serviceId).build();
    }

}
