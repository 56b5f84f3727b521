#!/usr/bin/env python3
"""Rewrites the compiler's exclude list in pom.xml: the first-commit files that do not compile yet.

Run after `mvn generate-sources` (R and the AAR classes) and `mvn dependency:build-classpath
-Dmdep.outputFile=target/cp.txt`. It compiles src/main/java and stubs/ with javac, drops each file that
has an error, and repeats until the rest compiles; the dropped files become the list. Then the same for the tests
in src/test/java against what compiled: those that fail wait on the test exclude list.
--dry [FILE...]: leaves pom.xml alone and prints the errors that dropped each FILE (all, when none is named).
"""
import os, re, subprocess, sys

os.chdir(os.path.dirname(os.path.abspath(__file__)) + "/..")
ROOTS = ["src/main/java", "stubs", "target/generated-sources/r"]
files = [os.path.join(d, f) for r in ROOTS for d, _, fs in os.walk(r) for f in fs if f.endswith(".java")]
cp = open("target/cp.txt").read().strip() + ":target/classes"
dry = "--dry" in sys.argv
show = [os.path.normpath(a) for a in sys.argv[1:] if a != "--dry"]
out = "target/excludes-check-%d" % os.getpid()
why = {}


def fixpoint(files, cp, out):
    bad = set()
    while True:
        todo = [f for f in files if f not in bad]
        os.makedirs(out, exist_ok=True)
        with open(out + ".args", "w") as a:
            a.write("\n".join(todo))
        r = subprocess.run(["javac", "-nowarn", "-Xmaxerrs", "100000", "-implicit:none", "-encoding", "UTF-8",
                            "-proc:none", "-cp", cp, "-d", out, "@" + out + ".args"], capture_output=True, text=True)
        errs = {os.path.normpath(m) for m in re.findall(r"^(\S+\.java):\d+: error:", r.stderr, re.M)}
        errs = {f for f in todo if os.path.normpath(f) in errs}
        for block in re.split(r"\n(?=\S+\.java:\d+: error:)", r.stderr):
            m = re.match(r"(\S+\.java):\d+: error:", block)
            if m:
                why.setdefault(os.path.normpath(m.group(1)), []).append(block)
        if r.returncode == 0:
            return bad
        if not errs:
            sys.exit(r.stderr)
        bad |= errs
        print(f"{len(errs)} more files fail, {len(bad)} in all", file=sys.stderr)


bad = fixpoint(files, cp, out)
tests = [os.path.join(d, f) for d, _, fs in os.walk("src/test/java") for f in fs if f.endswith(".java")]
bad_tests = fixpoint(tests, out + ":" + cp, out + "-test") if tests else set()
subprocess.run(["rm", "-rf", out, out + ".args", out + "-test", out + "-test.args"])
names = sorted(os.path.relpath(f, f.split("/")[0] if f.startswith("stubs/") else "src/main/java") for f in bad)
test_names = sorted(os.path.relpath(f, "src/test/java") for f in bad_tests)
stubs = [f for f in bad if not f.startswith("src/main/java")]
if stubs:
    print("stand-ins that fail to compile:", *stubs, sep="\n  ", file=sys.stderr)
if dry:
    for f in sorted(bad | bad_tests):
        n = os.path.normpath(f)
        if not show or n in show or os.path.relpath(n, "src/main/java") in show or os.path.relpath(n, "src/test/java") in show:
            print("== " + n, *why.get(n, [])[:30], sep="\n")
    print(f"{len(names)} files fail, {len(files) - len(bad)} compile; tests waiting: {len(test_names)}", file=sys.stderr)
    sys.exit(0)
pom = open("pom.xml").read()
body = "".join(f"            <exclude>{n}</exclude>\n" for n in names)
pom = re.sub(r"(shrinks as layers come in\. -->\n)(.*?)(          </excludes>)",
             lambda m: m.group(1) + body + m.group(3), pom, flags=re.S)
body = "".join(f"            <testExclude>{n}</testExclude>\n" for n in test_names)
pom = re.sub(r"(test the files on the list above\. -->\n)(.*?)(          </testExcludes>)",
             lambda m: m.group(1) + body + m.group(3), pom, flags=re.S)
open("pom.xml", "w").write(pom)
print(f"{len(names)} files excluded, {len(files) - len(bad)} compile; {len(test_names)} tests wait", file=sys.stderr)
