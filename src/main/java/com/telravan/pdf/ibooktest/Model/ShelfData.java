/*
 * Immutable pair of two ints, a book count and a space value, set once in the constructor and read
 * only through getters.
 */
package com.telravan.pdf.ibooktest.Model;

public class ShelfData{
    int books;
    int space;
    public ShelfData(int books,int space){
            this.books = books;
            this.space = space;
    }

    public int getBooks() {
        return books;
    }

    public int getSpace() {
        return space;
    }
}
