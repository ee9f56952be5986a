package fr.m6.m6replay.common.inject.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Names the String binding holding the customer name sent in the X-Customer-Name header.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface CustomerName {
}
