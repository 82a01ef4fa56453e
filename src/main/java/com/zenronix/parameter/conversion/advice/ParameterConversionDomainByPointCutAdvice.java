/*
 * Intercepts a method call and turns an exception from it into a normal return value of the
 * method's declared type. invoke runs the call, and on failure creates an instance of the return
 * class and passes it to putCodeToRsp along with an error description. putCodeToRsp writes
 * respCode and respDesc straight into that instance when both fields exist and already hold
 * values. Otherwise it hands off to generate, which sets the same two values through a DynamicBean
 * built on the instance's class. Abstract and interface return types have the exception rethrown.
 */
package com.zenronix.parameter.conversion.advice;

import com.zenronix.dyc.base.exception.BaseBusinessException;
import com.zenronix.parameter.conversion.bo.DynamicBean;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * 异常规范
 *
 */
public class ParameterConversionDomainByPointCutAdvice implements MethodInterceptor {

    private static final Logger LOGGER = LoggerFactory.getLogger(ParameterConversionDomainByPointCutAdvice.class);

    /**
     * Response code written into respCode for every failure handled here, whether it is set
     * directly or through generate.
     */
    private static final String ONE = "1";

    /**
     * Default description used when a business exception has a null or empty message.
     */
    private static final String FAILURE = "失败";

    @Override
    public Object invoke(MethodInvocation mi) throws Throwable {
        // 接口方法的出参对象
        Object rspObj = null;
        //获取接口方法
        final Method method = mi.getMethod();
        //获取接口方法返回值类型
        final Class<?> rspClass = method.getReturnType();
        // Only the target call's exceptions are caught. A failure from newInstance or from the
        // reflection in putCodeToRsp inside a catch block escapes invoke.
        try {
            rspObj = mi.proceed();
        } catch (BaseBusinessException bre) {
            // An interface or abstract return type cannot be instantiated, so the exception is rethrown.
            if (Modifier.isAbstract(rspClass.getModifiers())) {
                throw bre;
            }
            // Needs a no-argument constructor that can be reached, or newInstance throws out of
            // invoke.
            rspObj = rspClass.newInstance();
            String desc = bre.getMessage();
            if (StringUtils.isEmpty(desc)) {
                desc = FAILURE;
            }
            rspObj = putCodeToRsp(rspObj, rspClass, desc);
        } catch (Throwable e) {
            //异常抛出
            if (Modifier.isAbstract(rspClass.getModifiers())) {
                // An interface or abstract return type cannot be instantiated, so the original
                // exception is rethrown unchanged.
                throw e;
            }
            //打印异常堆栈至日志
            if (LOGGER.isDebugEnabled()) {
                // The stack trace goes to standard error, and only when debug logging is enabled.
                e.printStackTrace();
            }
            //生成对象赋值
            rspObj = rspClass.newInstance();
            // Unlike the business branch, an empty message gets no default text, and a null
            // message becomes the prefix followed by "null".
            rspObj = putCodeToRsp(rspObj, rspClass, "服务调用异常：" + e.getMessage());
            //输出日志
            LOGGER.info("出参：{}", rspObj);
        }
        return rspObj;
    }

    /**
     * Finds the two response fields by a case-insensitive name match among the class's own
     * declared fields only, so fields inherited from a superclass are not seen.
     */
    private Object putCodeToRsp(Object object, Class<?> rspClass, String desc) throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Field fieldCode = null;
        Field fieldDesc = null;
        Field[] fields = rspClass.getDeclaredFields();
        for (Field f : fields) {
            // Names match ignoring case, and the field that matched is the one filled.
            if (f.getName().equalsIgnoreCase("respCode")) {
                fieldCode = f;
                fieldCode.setAccessible(true);
            }
            if (f.getName().equalsIgnoreCase("respDesc")) {
                fieldDesc = f;
                fieldDesc.setAccessible(true);
            }
        }
        // StringUtils.isEmpty on a Field only tests it for null. For example, fields initialised
        // to "0" and "" are set directly, while a fresh instance whose fields have no initialiser
        // holds null and goes to generate.
        if ((!StringUtils.isEmpty(fieldCode) && fieldCode.get(object) == null) || (!StringUtils.isEmpty(fieldDesc) && fieldDesc.get(object) == null) || StringUtils.isEmpty(fieldCode) || StringUtils.isEmpty(fieldDesc)) {
            return generate(object, desc);
        }
        fieldCode.set(object, ONE);
        fieldDesc.set(object, desc);
        return object;
    }

    /**
     * Puts both values as String-typed properties into a DynamicBean for dest's class.
     */
    public Object generate(Object dest, String desc) throws InvocationTargetException, IllegalAccessException {
        Map<String, Object> newValueMap = new HashMap<>(4);
        newValueMap.put("respCode", ONE);
        newValueMap.put("respDesc", desc);
        //设置名字和属性的map
        Map<String, Class> oldKeyMap = new HashMap<>(4);
        oldKeyMap.put("respCode",String.class);
        oldKeyMap.put("respDesc",String.class);
        DynamicBean dynamicBean = new DynamicBean(dest.getClass(), oldKeyMap);
        // A failure on one key is logged and skipped, so the result may lack either value.
        newValueMap.forEach((k, v) -> {
            try {
                dynamicBean.setValue(k, v);
            } catch (Exception e) {
                LOGGER.info("添加字段值出错：", e);
            }
        });
        // invoke returns this target object, not dest.
        return dynamicBean.getTarget();
    }
}
