/*
 * Builds order and stock responses from an item:quantity string and sets code "0" on each. Both go
 * through one parser, which throws a business exception when the item part is blank.
 */
package com.zenronix.example.service;

import com.zenronix.dyc.base.exception.BaseBusinessException;
import com.zenronix.example.bo.OrderRspBO;
import com.zenronix.example.bo.StockRspBO;

import org.springframework.stereotype.Service;

/**
 * 在切点包中：抛出的异常由starter转换为失败出参
 */
@Service
public class OrderService {

    public OrderRspBO createOrder(String order) {
        OrderRspBO rsp = new OrderRspBO();
        rsp.setBusiCode("0");
        rsp.setBusiMsg("order created: " + parse(order));
        return rsp;
    }

    public StockRspBO lockStock(String order) {
        StockRspBO rsp = new StockRspBO();
        rsp.setRespCode("0");
        rsp.setRespDesc("stock locked: " + parse(order));
        return rsp;
    }

    private static String parse(String order) {
        // For "pen:03" the split gives [pen, 03] and the result is "pen x 3". A quantity that is
        // not an integer makes Integer.parseInt throw NumberFormatException rather than the
        // business exception.
        String[] parts = order.split(":");
        if (parts[0].isBlank()) {
            throw new BaseBusinessException("item is required");
        }
        return parts[0] + " x " + Integer.parseInt(parts[1]);
    }
}
