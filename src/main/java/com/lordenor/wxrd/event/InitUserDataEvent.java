package com.lordenor.wxrd.event;

public class InitUserDataEvent {
}
