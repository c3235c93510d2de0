/*
 * Holds integer codes for credit, debit and no transaction, numbered 1 to 3.
 */
package com.melnelia.mvb;

/**
 * Transaction Type Enum.
 */

public class TransactionType {

    public static final int TransactionTypeCredit = 1;
    public static final int TransactionTypeDebit = 2;
    public static final int TransactionTypeNone = 3;

}
