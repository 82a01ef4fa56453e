/*
 * Uses CGLIB's BeanGenerator to create a runtime subclass of a given class, adding one property
 * per map entry (name to type), and instantiates it once. Property values are then written through
 * a BeanMap bound to that single instance.
 */
package com.zenronix.parameter.conversion.bo;

import java.util.Map;

import org.springframework.cglib.beans.BeanGenerator;
import org.springframework.cglib.beans.BeanMap;

/**
 * 运行时生成给定类的子类，按map为其添加属性(属性名 -> 类型)，并持有该子类的实例
 */
public class DynamicBean {

    private final Object target;

    private final BeanMap beanMap;

    public DynamicBean(Class<?> superclass, Map<String, Class> propertyMap) {
        BeanGenerator generator = new BeanGenerator();
        generator.setSuperclass(superclass);
        propertyMap.forEach(generator::addProperty);
        // create() instantiates the generated class, so the superclass needs a no-argument
        // constructor.
        this.target = generator.create();
        // The map is bound to target, so setValue writes straight into the object getTarget
        // returns.
        this.beanMap = BeanMap.create(target);
    }

    public void setValue(String property, Object value) {
        beanMap.put(property, value);
    }

    public Object getTarget() {
        return target;
    }
}
