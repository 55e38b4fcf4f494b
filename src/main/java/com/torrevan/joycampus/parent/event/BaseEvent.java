package com.torrevan.joycampus.parent.event;

/**
 * eventbus 请求model, 基础类
 */
public class BaseEvent {
}
