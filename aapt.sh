#!/bin/sh
# Builds the app's resource package target/resources.ap_ with Debian's aapt.
# Every id is pinned to the one in R.java through a public.xml derived from it.
set -e
mkdir -p target/public/values
awk 'BEGIN { print "<resources>" }
/static final class/ { type = $5 }
/static final int/ { split($5, entry, "[=;]"); printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, entry[1], entry[2] }
END { print "</resources>" }' src/main/java/com/custom/lwp/testlive/R.java > target/public/values/public.xml
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -S target/public --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
