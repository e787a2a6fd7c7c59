package com.huawei.dmsdpsdk;

/**
 * Audio attributes a car chooses for a stream; returned through DMSDPCarAudioListener.
 */
public class CustomizedAudioAttributes
{
}
