/*
 * Generates a six-digit numeric PIN string from a SecureRandom.
 */
package com.huawei.authagent.service.auth;

import java.security.SecureRandom;

public class PinCodeProducer {
    public static final int DEFAULT_PIN_SIZE = 6;
    public static final int MOTHER_NUM_FACTOR = 10;

    public static String producePinCode() {
        SecureRandom random = new SecureRandom();
        // Each digit is drawn uniformly from 0 to 9 and appended as an int. Leading zeros are
        // therefore kept and the result is always six characters, for example 042917.
        int digitOne = random.nextInt(MOTHER_NUM_FACTOR);
        int digitTwo = random.nextInt(MOTHER_NUM_FACTOR);
        int digitThree = random.nextInt(MOTHER_NUM_FACTOR);
        int digitFour = random.nextInt(MOTHER_NUM_FACTOR);
        int digitFive = random.nextInt(MOTHER_NUM_FACTOR);
        int digitSix = random.nextInt(MOTHER_NUM_FACTOR);
        StringBuilder builder = new StringBuilder(DEFAULT_PIN_SIZE);
        builder.append(digitOne);
        builder.append(digitTwo);
        builder.append(digitThree);
        builder.append(digitFour);
        builder.append(digitFive);
        builder.append(digitSix);
        return builder.toString();
    }
}
