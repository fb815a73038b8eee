/*
 * Holds a shared AudioStream constant that is built once when the class loads, with a one-space id
 * and progressive HTTP delivery.
 */
package com.jalveza.app.videodownloader.model;

import org.schabi.newpipe.extractor.stream.AudioStream;
import org.schabi.newpipe.extractor.stream.DeliveryMethod;

public abstract class LinkKt {
   public static final AudioStream EmptyAudioStream;

   static {
      EmptyAudioStream = (new AudioStream.Builder()).setId(" ").setContent("", false).setDeliveryMethod(DeliveryMethod.PROGRESSIVE_HTTP).build();
   }
}
