package com.huawei.dmsdpsdk.camera;

/**
 * Custom camera settings of a car, sent as JSON in device property 2015.
 */
public class CameraCustomDefine
{
}
