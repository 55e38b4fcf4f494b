/*
 * Adds no fields to BaseEvent; its subclasses differ only by type.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_empty_event;

import com.torrevan.joycampus.parent.event.BaseEvent;

public class BaseEmptyEvent extends BaseEvent {
}
