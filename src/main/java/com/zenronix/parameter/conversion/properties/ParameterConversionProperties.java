/*
 * Configuration properties bound under the prefix parameter.conversion.
 */
package com.zenronix.parameter.conversion.properties;

import java.io.Serializable;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "parameter.conversion")
@Data
public class ParameterConversionProperties implements Serializable {

    private static final long serialVersionUID = 4509266684886072716L;
    /**
     * Bound from the pointcut-package key under that prefix, and null when it is not configured.
     */
    private String pointcutPackage;
}
