#!/usr/bin/env bash
# Run by Maven in generate-sources, from the project root: puts the classes of every AAR on the class
# paths (test-only AARs on the test path), links the libraries' and the app's resources with Debian's
# aapt2 into target/resources.ap_ (which Robolectric reads) and writes the library packages' R classes.
# The app's own R.java stays hand-written; its ids are kept by src/main/aapt-stable-ids.txt.
set -euo pipefail
W=target/aapt
rm -rf $W target/generated-sources/r
mkdir -p $W/stub/res/values target/generated-sources/r
pkgs=() res=()
for scope in main test; do
  dest=target/classes; [ $scope = test ] && dest=target/test-classes
  for aar in target/aars/$scope/*.aar; do
    d=$W/$(basename "$aar" .aar)
    unzip -qo "$aar" -d $d
    for jar in $d/classes.jar $d/libs/*.jar; do [ -e $jar ] && unzip -qo $jar -d $dest; done
    [ -s $d/R.txt ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
    if [ -n "$(find $d/res -type f 2>/dev/null)" ]; then aapt2 compile --dir $d/res -o $d.zip; res+=(-R $d.zip); fi
  done
done
# android:lStar (androidx.core) is newer than Debian's framework-res: a package "android" declaring it alone
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > $W/stub/res/values/public.xml
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $W/stub/AndroidManifest.xml
aapt2 compile --dir $W/stub/res -o $W/stub.zip
aapt2 link --manifest $W/stub/AndroidManifest.xml -o $W/android.apk $W/stub.zip
aapt2 compile --dir src/main/res -o $W/app.zip
aapt2 link -o target/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk -I $W/android.apk \
  --manifest src/main/AndroidManifest.xml --stable-ids src/main/aapt-stable-ids.txt --auto-add-overlay \
  "${res[@]}" -R $W/app.zip --java target/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -0 ttf -0 json
app=target/generated-sources/r/com/valvania/agentx/android/R.java
for id in AppTheme=0x7f0f0005 valorant_font=0x7f080000 bg=0x7f0d0000; do
  grep -q "int $id;" $app || { echo "aapt2 did not keep $id" >&2; exit 1; }
done
rm $app
