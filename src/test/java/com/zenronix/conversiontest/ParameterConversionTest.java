/*
 * Starts a Spring context whose pointcut package is the test service package and checks, through
 * the advised TestOrderService, how thrown exceptions become responses. The expected failure code
 * is "1". A business exception keeps its message, a blank message yields a fixed failure text, and
 * any other exception gets a fixed prefix before its message. Interface or abstract return types
 * are expected to rethrow. A normal return passes unchanged, and a bean outside the package is
 * left unadvised.
 */
package com.zenronix.conversiontest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenronix.conversiontest.service.TestOrderService;
import com.zenronix.conversiontest.service.TestOrderService.AppRsp;
import com.zenronix.conversiontest.service.TestOrderService.DomainRsp;
import com.zenronix.conversiontest.service.TestOrderService.SpelledRsp;
import com.zenronix.dyc.base.exception.BaseBusinessException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;

/**
 * The package excludes the enclosing conversiontest package, so OutsideService declared here
 * matches no advisor.
 */
@SpringBootTest(properties = "parameter.conversion.pointcut-package=com.zenronix.conversiontest.service")
class ParameterConversionTest {

    @SpringBootApplication
    static class TestApplication {
        /**
         * Registered as a bean so it is eligible for proxying, which makes its unadvised behaviour
         * a real check of the package pointcut.
         */
        @Bean
        OutsideService outsideService() {
            return new OutsideService();
        }
    }

    /** 切点包之外的类 */
    static class OutsideService {
        public AppRsp app(RuntimeException failure) {
            throw failure;
        }
    }

    @Autowired
    private TestOrderService service;

    @Autowired
    private OutsideService outside;

    /** busiCode/busiMsg出参走App切面，respCode/respDesc出参走Domain切面 */
    private void assertBothAdvicesAnswer(RuntimeException failure, String desc) {
        // AppRsp has no respCode field and DomainRsp has one, so the same failure is checked
        // against both advisors.
        AppRsp app = service.app(failure);
        assertEquals("1", app.getBusiCode());
        assertEquals(desc, app.getBusiMsg());
        DomainRsp domain = service.domain(failure);
        assertEquals("1", domain.getRespCode());
        assertEquals(desc, domain.getRespDesc());
    }

    @Test
    void businessFailureBecomesFailureResponse() {
        assertBothAdvicesAnswer(new BaseBusinessException("库存不足"), "库存不足");
    }

    @Test
    void blankBusinessMessageGivesFailureText() {
        // An empty message is expected to be replaced by the fixed failure text, not returned as
        // an empty description.
        assertEquals("失败", service.domain(new BaseBusinessException("")).getRespDesc());
    }

    @Test
    void otherExceptionGivesPrefixedMessage() {
        assertBothAdvicesAnswer(new IllegalStateException("boom"), "服务调用异常：boom");
    }

    @Test
    void fieldMatchedIgnoringCaseIsFilledInPlace() {
        SpelledRsp rsp = service.spelled(new BaseBusinessException("库存不足"));
        // Exact class equality shows the returned object is a plain SpelledRsp, not a subclass,
        // even though the code field is spelled BusiCode.
        assertEquals(SpelledRsp.class, rsp.getClass());
        assertEquals("1", rsp.getBusiCode());
        assertEquals("库存不足", rsp.getBusiMsg());
    }

    @Test
    void interfaceOrAbstractReturnTypeRethrows() {
        // Runnable and AbstractDomainRsp cannot be instantiated, so the original exception of
        // either kind is expected to propagate.
        assertThrows(IllegalStateException.class, () -> service.task(new IllegalStateException("boom")));
        assertThrows(BaseBusinessException.class, () -> service.task(new BaseBusinessException("库存不足")));
        assertThrows(IllegalStateException.class, () -> service.abstractDomain(new IllegalStateException("boom")));
        assertThrows(BaseBusinessException.class, () -> service.abstractDomain(new BaseBusinessException("库存不足")));
    }

    @Test
    void normalReturnAndClassesOutsideThePackagePassThrough() {
        // app(null) returns normally, so its code "0" must come through untouched.
        assertEquals("0", service.app(null).getBusiCode());
        assertThrows(BaseBusinessException.class, () -> outside.app(new BaseBusinessException("库存不足")));
    }
}
