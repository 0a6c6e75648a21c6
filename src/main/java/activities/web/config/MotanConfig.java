/*
 * Sets up Motan RPC clients for the web app. An annotation scanner fills the @MotanReferer fields,
 * a default protocol is named motan, and a registry of type direct takes its address from
 * motan.registry.address. The basic referer config joins references to the protocol and the
 * registry by bean name, so the bean names motan and registry must match the strings set in
 * basicRefererConfig.
 */
package activities.web.config;

import com.weibo.api.motan.config.springsupport.AnnotationBean;
import com.weibo.api.motan.config.springsupport.BasicRefererConfigBean;
import com.weibo.api.motan.config.springsupport.ProtocolConfigBean;
import com.weibo.api.motan.config.springsupport.RegistryConfigBean;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * motan 配置: @MotanReferer 通过 direct 注册中心直连远程服务 (motan.registry.address)
 */
@Configuration
public class MotanConfig {

    /**
     * The method is static so Spring can create this processor without first creating MotanConfig.
     */
    @Bean
    public static AnnotationBean motanAnnotationBean() {
        AnnotationBean annotationBean = new AnnotationBean();
        // Only classes under activities.web are scanned for @MotanReferer fields, so a referer
        // declared outside this package is not filled.
        annotationBean.setPackage("activities.web");
        return annotationBean;
    }

    @Bean(name = "motan")
    public ProtocolConfigBean protocolConfig() {
        ProtocolConfigBean protocolConfig = new ProtocolConfigBean();
        protocolConfig.setDefault(true);
        protocolConfig.setName("motan");
        return protocolConfig;
    }

    @Bean(name = "registry")
    public RegistryConfigBean registryConfig(@Value("${motan.registry.address}") String address) {
        RegistryConfigBean registryConfig = new RegistryConfigBean();
        // The direct protocol connects straight to the given address and does not use a discovery
        // service.
        registryConfig.setRegProtocol("direct");
        registryConfig.setAddress(address);
        return registryConfig;
    }

    @Bean
    public BasicRefererConfigBean basicRefererConfig() {
        BasicRefererConfigBean refererConfig = new BasicRefererConfigBean();
        refererConfig.setProtocol("motan");
        refererConfig.setRegistry("registry");
        refererConfig.setDefault(true);
        // With check off, a referer is still created when the remote service can't be reached at
        // startup, so the context starts anyway.
        refererConfig.setCheck(false);
        return refererConfig;
    }
}
