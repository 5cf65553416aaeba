package com.lordenor.wxrd.third;
