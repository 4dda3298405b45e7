package com.dranerel.lib.base.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 素数表：a()取共享实例，b(n)取第n个素数（b(1) = 2）
 */
public class p_2 {

    private static final p_2 INSTANCE = new p_2();

    private final List<Integer> primes = new ArrayList<>();

    public static p_2 a() {
        return INSTANCE;
    }

    public synchronized int b(int n) {
        int candidate = primes.isEmpty() ? 2 : primes.get(primes.size() - 1) + 1;
        while (primes.size() < n) {
            boolean prime = true;
            for (int p : primes) {
                if (p * p > candidate) break;
                if (candidate % p == 0) {
                    prime = false;
                    break;
                }
            }
            if (prime) primes.add(candidate);
            candidate++;
        }
        return primes.get(n - 1);
    }
}
