package fr.m6.m6replay.common.inject.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Names the String binding holding the customer code used as service code by the content-rating server.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface CustomerParameter {
}
