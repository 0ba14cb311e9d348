/*
 * Empty class with no fields or methods, so instances hold no data.
 */
package com.miveren.qixin.module.model;

public class AheadSubApplicatoinMessage {
}
