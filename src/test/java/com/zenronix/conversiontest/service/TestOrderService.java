/*
 * Service in the pointcut package whose methods throw the exception they receive. Each method
 * returns a different response shape: business-code fields, respCode fields, a differently cased
 * code field, an interface, and an abstract class.
 */
package com.zenronix.conversiontest.service;

import lombok.Data;
import org.springframework.stereotype.Service;

/**
 * 切点包中的服务：每个方法抛出传入的异常，app(null)正常返回
 */
@Service
public class TestOrderService {

    public AppRsp app(RuntimeException failure) {
        if (failure != null) {
            // Only app checks for null; in the other methods throwing a null reference raises
            // NullPointerException.
            throw failure;
        }
        AppRsp rsp = new AppRsp();
        rsp.setBusiCode("0");
        return rsp;
    }

    public DomainRsp domain(RuntimeException failure) {
        throw failure;
    }

    public SpelledRsp spelled(RuntimeException failure) {
        throw failure;
    }

    public Runnable task(RuntimeException failure) {
        throw failure;
    }

    public AbstractDomainRsp abstractDomain(RuntimeException failure) {
        throw failure;
    }

    @Data
    public static class AppRsp {
        private String busiCode;
        private String busiMsg;
    }

    @Data
    public static class DomainRsp {
        private String respCode;
        private String respDesc;
    }

    @Data
    public abstract static class AbstractDomainRsp {
        /**
         * The respCode field matches the Domain advisor, but the class is abstract and cannot be
         * created.
         */
        private String respCode;
    }

    /** 字段名大小写不同，且有初始值：就地写入 */
    @Data
    public static class SpelledRsp {
        /**
         * Lombok still generates getBusiCode and setBusiCode for this field. Both fields start
         * with success values that a failure response has to overwrite.
         */
        private String BusiCode = "0";
        private String busiMsg = "成功";
    }
}
