/*
 * Runs an intercepted method and, when it throws, returns a failure response instead of the
 * exception, provided the declared return type can be instantiated. The return type is built
 * reflectively, then putCodeToRsp writes "1" and a message into its busiCode and busiMsg fields.
 * When either field is missing or still null, generate builds a DynamicBean from that class with
 * both properties declared as String and set.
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

public class ParameterConversionAppByPointCutAdvice implements MethodInterceptor {
	private static final Logger log = LoggerFactory.getLogger(ParameterConversionAppByPointCutAdvice.class);
    private static final String ONE = "1";
    private static final String FAILURE="失败";

	/**
     * 执行被拦截的方法，出现异常时构建带失败码和描述的出参
     * 
     * @param invocation
     * @return
     * @throws Throwable
     */
	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
		Object rspObj = null;
    	Method method = invocation.getMethod();
    	Class<?> rspClass = method.getReturnType();
    	try {
    		// Any failure from proceed falls into the catch blocks below.
    		rspObj = invocation.proceed();
    	} catch(BaseBusinessException e) {
    		// An interface or abstract return type cannot be instantiated, so the exception is rethrown.
    		if(Modifier.isAbstract(rspClass.getModifiers())) {
    			throw e;
    		}
    		// This runs inside the catch block, so if the return type has no accessible no-arg
    		// constructor, that instantiation exception escapes invoke in place of the business
    		// exception.
    		rspObj = rspClass.newInstance();
    		String desc = e.getMessage();
    		if(StringUtils.isEmpty(desc)) {
    			desc = FAILURE;
    		}
    		rspObj = putCodeToRsp(rspObj, rspClass, desc);
    	}catch(Throwable e) {
    		// 如果出参类型是接口或抽象类，则继续向外抛出异常；
    		if(Modifier.isAbstract(rspClass.getModifiers())) {
    			throw e;
    		}
    		// 不是接口或抽象类，则不向外抛出了
    		if(log.isDebugEnabled()) { //用于底层议程每次调用，打印详细错误栈信息
    			// The stack trace goes to standard error, not to the logger.
    			e.printStackTrace();
    		}
    		rspObj = rspClass.newInstance();
    		// A null message is concatenated as the text "null".
    		rspObj = putCodeToRsp(rspObj, rspClass, "服务调用异常："+ e.getMessage());
    		log.info("出参：{}", rspObj);
    	}
        return rspObj;
	}

	/**
	 * <p>Discription:[将失败码和描述写入返回实体的busiCode、busiMsg字段, 字段缺失或为空时重新构建返回值]</p>
	 * @param object
	 * @param rspClass
	 * @param desc
	 * @return
	 * @throws NoSuchFieldException
	 * @throws SecurityException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	private Object putCodeToRsp(final Object object, Class<?> rspClass, String desc) 
			throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Field fieldCode = null;
		Field fieldDesc = null;
		// 获取返回对象的返回码、描述field
		Field[] fields = rspClass.getDeclaredFields();
		// Names are matched ignoring case, and the field that matched is the one filled.
		for (Field f : fields) {
			if (f.getName().equalsIgnoreCase("busiCode")) {
				fieldCode = f;
				fieldCode.setAccessible(true);
			}
			if (f.getName().equalsIgnoreCase("busiMsg")) {
				fieldDesc = f;
				fieldDesc.setAccessible(true);
			}
		}
		// 如果找不到，则重新构建一个返回值
		if ((!StringUtils.isEmpty(fieldCode) && fieldCode.get(object) == null) ||
				(!StringUtils.isEmpty(fieldDesc)) && fieldDesc.get(object) == null ||
				StringUtils.isEmpty(fieldCode) || StringUtils.isEmpty(fieldDesc)) {
			return generate(object, desc);
		}
		// The fields must accept a String value, otherwise IllegalArgumentException propagates.
		fieldCode.set(object, ONE);
		fieldDesc.set(object, desc);
		return object;
	}
        
    /**
     * 基于dest的类型构建动态bean，添加busiCode、busiMsg属性并赋值
     * 新属性值使用map传入
     */
    public Object generate(Object dest, String desc) throws InvocationTargetException, IllegalAccessException {
        //1.设置要添加的新属性和属性值
        Map<String, Object> newValueMap = new HashMap<>(4);
        newValueMap.put("busiCode", ONE);
        newValueMap.put("busiMsg", desc);

        //2.原始对象属性和属性类型
        Map<String, Class> oldKeyMap = new HashMap<>(4);
        oldKeyMap.put("busiCode", String.class);
        oldKeyMap.put("busiMsg", String.class);
        DynamicBean dynamicBean = new DynamicBean(dest.getClass(), oldKeyMap);

        //2.使用lambda表达式，新属性值放入newBean中
		newValueMap.forEach((k, v) -> {
			try {
				// A failed assignment is only logged, so the bean may come back with that property
				// unset.
				dynamicBean.setValue(k, v);
			} catch (Exception e) {
				log.info("添加字段值出错：", e);
			}
		});
        return dynamicBean.getTarget();
    }

}
