package com.lordenor.wxrd.theme.read;

import com.solvatia.core.control.preference.reader.Config;

/**
 * 自定义属性: 格式同 theme/layout.xml, 读出的属性并入同名布局
 */
@Config(path = "theme/custom_layout.xml")
public class CustomThemeLayoutReader extends ThemeLayoutReader {
}
