/*
 * Stand-in for libgnustl_shared, the C++ runtime that the OBD adapter device's native libraries were built with.
 * The stand-ins are plain C: this library only has to be there for System.loadLibrary.
 */
int gnustl_shared_standin = 1;
