/*
 * Holds the URL scheme, the app key, a Base64 public key, and limits for verification-code length,
 * password length and wrong-password attempts.
 */
package com.transsion.iot.communication.http

object AppConstance {
    const val SCHEME = "https://"
    const val APP_KEY = "YOUR_APP_KEY"
    const val PUCLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCCgqXbhZ8QXjTbaxCZ0G4Ld2VfeNNDBKcOF1yBzcwflcldTnVk1qTolNw0cHLqBJVVG+3pKUDsgBPZxcL/qWAyxy/VEHwOdg8Xv5eHL4wS46ZCrsOJVQsJbTFXVyKfVNzr96DpvzOOBstSAjECao/EVM1/jnwlFmxtAI1p6BboBQIDAQAB"
    const val CODE_LENGTH = 4 //验证码长度
    const val PWD_MAX_LENGTH = 20
    const val PWD_MOST_INCORRECT_COUNTS = 3 //最多可错的
}
