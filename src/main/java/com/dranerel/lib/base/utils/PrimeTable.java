/*
 * Caches primes in ascending order and extends the list only as far as a query needs, so later
 * queries reuse earlier work.
 */
package com.dranerel.lib.base.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 素数表：getInstance()取共享实例，nthPrime(n)取第n个素数（nthPrime(1) = 2）
 */
public class PrimeTable {

    private static final PrimeTable INSTANCE = new PrimeTable();

    private final List<Integer> primes = new ArrayList<>();

    public static PrimeTable getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized because the shared instance's list grows in place. n must be 1 or more; 0 or
     * below throws IndexOutOfBoundsException. Trial division by cached primes up to the square
     * root is enough because every smaller prime is already in the list. For nthPrime(3), 2 is
     * added, 3 passes, 4 divides by 2, and 5 passes, so the result is 5.
     */
    public synchronized int nthPrime(int n) {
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
