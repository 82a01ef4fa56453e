/*
 * Holds an order response's business code and message, with Lombok-generated accessors.
 */
package com.zenronix.example.bo;

import lombok.Data;

@Data
public class OrderRspBO {
    private String busiCode;
    private String busiMsg;
}
