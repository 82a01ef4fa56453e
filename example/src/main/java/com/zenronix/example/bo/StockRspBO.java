/*
 * Holds a stock response's code and description; its respCode field decides its advisor.
 */
package com.zenronix.example.bo;

import lombok.Data;

@Data
public class StockRspBO {
    private String respCode;
    private String respDesc;
}
