/*
 * Registers a Feign request interceptor that turns URLs beginning with "//" into absolute http
 * targets, removing any query string and clearing the relative URI; other URLs pass through
 * untouched.
 */
package com.torrobex.garden.common.config;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DynamicRoutingConfig {
    @Bean
    public RequestInterceptor cloudContextInterceptor() {
        return new RequestInterceptor() {
            @Override
            public void apply(RequestTemplate requestTemplate) {
                String url = requestTemplate.url();
                if (url.startsWith("//")) {//address resolution fails
                    //Splice protocol
                    url = "http:" + url;
                    if (url.contains("?")) {
                        url = subUrl(url);//To remove parameters starting?
                    }
                    requestTemplate.target(url);
                    requestTemplate.uri("");
                }
            }
        };
    }

    /**
     * Cuts at the first "?"; the caller checks that one exists, since indexOf would give -1 and
     * substring would throw.
     */
    public String subUrl(String url) {
        return url.substring(0, url.indexOf("?"));
    }
}
