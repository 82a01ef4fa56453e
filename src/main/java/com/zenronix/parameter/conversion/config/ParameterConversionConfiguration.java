/*
 * Registers two Spring AOP advisors that share one package pointcut read from the properties and
 * split matched methods by return type. A method whose return type declares a respCode field,
 * directly or in a superclass, gets the Domain advice; every other method gets the App advice. The
 * two method matchers are exact complements, so each method in the package receives exactly one of
 * the two advices.
 */
package com.zenronix.parameter.conversion.config;

import com.zenronix.parameter.conversion.advice.ParameterConversionAppByPointCutAdvice;
import com.zenronix.parameter.conversion.advice.ParameterConversionDomainByPointCutAdvice;
import com.zenronix.parameter.conversion.properties.ParameterConversionProperties;

import java.lang.reflect.Method;

import org.aopalliance.aop.Advice;
import org.springframework.aop.Advisor;
import org.springframework.aop.Pointcut;
import org.springframework.aop.aspectj.AspectJExpressionPointcut;
import org.springframework.aop.support.ComposablePointcut;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.aop.support.StaticMethodMatcher;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.ReflectionUtils;

/**
 * 为pointcutPackage及其子包中的方法注册切面：出参含respCode字段的用Domain切面，其余用App切面
 */
@Configuration
public class ParameterConversionConfiguration {

    @Bean
    public Advisor parameterConversionDomainAdvisor(ParameterConversionProperties properties) {
        return advisor(properties.getPointcutPackage(), true, new ParameterConversionDomainByPointCutAdvice());
    }

    @Bean
    public Advisor parameterConversionAppAdvisor(ParameterConversionProperties properties) {
        return advisor(properties.getPointcutPackage(), false, new ParameterConversionAppByPointCutAdvice());
    }

    private static Advisor advisor(String pointcutPackage, boolean withRespCode, Advice advice) {
        AspectJExpressionPointcut packagePointcut = new AspectJExpressionPointcut();
        // With package a.b the expression is execution(* a.b..*.*(..)), which matches any method
        // of any type in a.b or its subpackages.
        packagePointcut.setExpression("execution(* " + pointcutPackage + "..*.*(..))");
        StaticMethodMatcher respCodeMatcher = new StaticMethodMatcher() {
            @Override
            public boolean matches(Method method, Class<?> targetClass) {
                // For StockRspBO the field is found, so only the withRespCode=true advisor
                // matches. For void or an interface such as Runnable no field is found, so the
                // method falls to the App advisor.
                return withRespCode == (ReflectionUtils.findField(method.getReturnType(), "respCode") != null);
            }
        };
        // The cast selects the Pointcut constructor, which keeps both the expression's class
        // filter and its method matcher. Intersection then requires the package match and the
        // respCode test to agree.
        return new DefaultPointcutAdvisor(new ComposablePointcut((Pointcut) packagePointcut).intersection(respCodeMatcher), advice);
    }
}
