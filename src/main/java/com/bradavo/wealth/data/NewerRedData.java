/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.bradavo.wealth.data;

public class NewerRedData {
}
