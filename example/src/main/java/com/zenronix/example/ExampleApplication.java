/*
 * Spring Boot command-line entry point that treats each argument as an item:quantity order, calls
 * the order service's two methods on it and prints each result beside the argument.
 */
package com.zenronix.example;

import com.zenronix.example.service.OrderService;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 对每个命令行参数(item:quantity)调用两个服务方法并打印出参
 */
@SpringBootApplication
public class ExampleApplication implements CommandLineRunner {

    private final OrderService orderService;

    public ExampleApplication(OrderService orderService) {
        this.orderService = orderService;
    }

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Override
    public void run(String... args) {
        for (String order : args) {
            // The response prints through its Lombok-generated toString, and createOrder runs
            // before lockStock for every argument, so both lines appear per order.
            System.out.println(order + " -> " + orderService.createOrder(order));
            System.out.println(order + " -> " + orderService.lockStock(order));
        }
    }
}
