/*
 * Marker class with no fields or methods; its type alone carries meaning.
 */
package com.zaltetia.gamecenter.bean.event;

public class CloseLoginEvent {


}
