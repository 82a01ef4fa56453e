/*
 * Spring configuration that component-scans the whole parameter conversion package and registers
 * ParameterConversionProperties so those settings are bound from configuration.
 */
package com.zenronix.parameter.conversion;

import com.zenronix.parameter.conversion.properties.ParameterConversionProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.ComponentScan;

@ComponentScan(basePackages = "com.zenronix.parameter.conversion")
@EnableConfigurationProperties(ParameterConversionProperties.class)
public class ParameterConversionStarter {

}
